package com.ixberia.gdtad;

public final class R {
    public static final class xml {
        public static final int file_paths = 0x7f050000;
        public static final int gdt_file_path = 0x7f050001;
    }
}
