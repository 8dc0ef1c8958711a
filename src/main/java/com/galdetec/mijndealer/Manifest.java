package com.galdetec.mijndealer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galdetec.mijndealer.permission.C2D_MESSAGE";
    }
}
