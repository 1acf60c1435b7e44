// Stand-in for the store IAP SDK's IapResult: a store result code and its description.
package com.onestore.iap.api;

public class IapResult {
    private final int code;
    private final String description;

    public IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public boolean equalCode(int other) {
        return code == other;
    }

    @Override
    public String toString() {
        return "IapResult: " + code + ", " + description;
    }
}
