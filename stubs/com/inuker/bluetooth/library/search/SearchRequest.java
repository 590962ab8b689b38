// Replacement for BluetoothKit's SearchRequest (com.inuker.bluetooth.library.search): the list of scans a
// search runs, built with the Builder calls the app makes.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    public static final int SEARCH_TYPE_CLASSIC = 1;
    public static final int SEARCH_TYPE_BLE = 2;

    /** One scan: its type and how long it runs, in ms. */
    public static class Task {
        public final int type;
        public final int duration;

        Task(int type, int duration) {
            this.type = type;
            this.duration = duration;
        }
    }

    public final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = tasks;
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new Task(SEARCH_TYPE_CLASSIC, duration));
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new Task(SEARCH_TYPE_BLE, duration));
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
