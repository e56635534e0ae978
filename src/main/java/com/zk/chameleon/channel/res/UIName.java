/*
 * Holds resource names as strings, grouped by resource type. Only the id group has an entry; the
 * other groups are empty.
 */
package com.zk.chameleon.channel.res;

public class UIName {
    public static final class id {
        public static final String dalan_uc_transparent = "dalan_uc_transparent";
    }

    public static final class string {

    }

    public static final class layout {
        }
    public static final class style {
    }

    public static final class anim {
    }

    public static final class drawable {
    }
}
