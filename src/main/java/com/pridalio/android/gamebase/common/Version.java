/*
 * Holds a version string of dot-separated numbers and orders versions part by part, compared as
 * integers. The constructor rejects malformed strings, so compareTo can parse every part without
 * checking. The isGreaterThan-style helpers wrap their target string in a new Version, so a bad
 * target throws IllegalArgumentException from the constructor. equals and hashCode follow the same
 * rules as compareTo, so "1.0" and "1" are equal and give the same hash.
 */
package com.pridalio.android.gamebase.common;

import androidx.annotation.NonNull;

public class Version implements Comparable<Version> {

    private String version;

    public Version(String version) {
        if (version == null) {
            // Accepts one or more digit groups joined by single dots, so "1..2", ".1" and "1." are
            // rejected and no part is ever empty.
            throw new IllegalArgumentException("VersionUtil can not be null");
        } else if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        } else {
            this.version = version;
        }
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int compareTo(@NonNull Version another) {
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = another.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        // Missing parts count as 0, so "1.0" equals "1"
        for (int i = 0; i < length; i++) {
            // Parts compare as numbers, not text: "1.2" vs "1.10" compares 2 with 10 and returns
            // -1, and "01" parses to 1.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            } else if(thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }

    public boolean isGreaterThan(String target) {
        return compareTo(new Version(target)) > 0;
    }

    public boolean isLessThan(String target) {
        return compareTo(new Version(target)) < 0;
    }

    public boolean isGreaterThanOrEqualTo(String target) {
        return compareTo(new Version(target)) >= 0;
    }

    public boolean isLessThanOrEqualTo(String target) {
        return compareTo(new Version(target)) <= 0;
    }

    public boolean isEqualTo(String target) {
        // Goes through equals, so "1.0.0" is equal to "1".
        return equals(new Version(target));
    }

    @Override
    public boolean equals(Object o){
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            return(compareTo((Version) o) == 0);
        }
    }

    @Override
    public int hashCode() {
        String[] parts = version.split("\\.");
        int end = parts.length;
        // Trailing zero parts and leading zeros are ignored, matching compareTo
        while (end > 0 && parts[end - 1].replaceFirst("^0+", "").isEmpty()) {
            end--;
        }
        int result = 1;
        for (int i = 0; i < end; i++) {
            result = 31 * result + parts[i].replaceFirst("^0+", "").hashCode();
        }
        return result;
    }
}
