package com.welrilio.media;

public final class R {
    private R() {
    }
}
