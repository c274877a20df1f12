package com.ixberia.cat.ggplay.resources;

public final class R {
    public static final class xml {
        public static final int network_security_config = 0x7f050002;
    }
    
    public static final class string {
        public static final int app_name = 0x7f060009;
    }
}
