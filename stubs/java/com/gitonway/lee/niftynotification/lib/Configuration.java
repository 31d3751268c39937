/*
 * Stand-in for the NiftyNotification library, which the registry doesn't serve: how long a
 * banner stays, how long it takes to come in and go out, and its background colour.
 */
package com.gitonway.lee.niftynotification.lib;

import android.graphics.Color;

public class Configuration {

    final long displayDuration;
    final long animDuration;
    final int backgroundColor;

    private Configuration(Builder builder) {
        this.displayDuration = builder.displayDuration;
        this.animDuration = builder.animDuration;
        this.backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private long displayDuration = 1500L;
        private long animDuration = 700L;
        private int backgroundColor = Color.parseColor("#FF333333");

        public Builder setDisplayDuration(long displayDuration) {
            this.displayDuration = displayDuration;
            return this;
        }

        public Builder setAnimDuration(long animDuration) {
            this.animDuration = animDuration;
            return this;
        }

        public Builder setBackgroundColor(String color) {
            this.backgroundColor = Color.parseColor(color);
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
