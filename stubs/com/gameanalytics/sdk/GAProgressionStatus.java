// Stand-in for GameAnalytics' progression status: its published numbers, and Undefined for any
// other number.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Undefined(0), Start(1), Complete(2), Fail(3);

    private final int value;

    GAProgressionStatus(int value) {
        this.value = value;
    }

    public static GAProgressionStatus valueOf(int value) {
        for (GAProgressionStatus status : values()) {
            if (status.value == value) return status;
        }
        return Undefined;
    }
}
