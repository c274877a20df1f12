package com.ixberia.toutiaoad;

public final class R {
  public static final class xml {
    public static final int file_paths=0x7f050000;
  }
}
