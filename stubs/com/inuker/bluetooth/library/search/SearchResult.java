// Replacement for BluetoothKit's SearchResult (com.inuker.bluetooth.library.search): one device a search found.
package com.inuker.bluetooth.library.search;

public class SearchResult {

    public int rssi;
    private final String name;
    private final String address;

    public SearchResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The same device (address), so a list of results holds each device once. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && address.equals(((SearchResult) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
