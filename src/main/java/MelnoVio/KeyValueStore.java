/*
 * Persists string values in one record store, one record per key, each holding the text
 * "#key#value". getValue and setValue each open the store, scan every record for the key's marker
 * and close it. setValue rewrites matching records and, if none matched, calls insertValue to
 * append a new record.
 */
package MelnoVio;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class KeyValueStore {
    private static String storeName = "counter";
    private static RecordStore store;

    private KeyValueStore() {
    }

    public static String getValue(String key) {
        String ret = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // Record ids are read as 1 through getNumRecords, and the last matching record wins.
            // E.g. for key "best", record "#best#120" gives "120", while "#bestx#9" does not match
            // because the marker is "#best#".
            for (int i = 1; i <= store.getNumRecords(); ++i) {
                String marker = "#" + key + "#";
                byte[] raw = store.getRecord(i);
                String result = new String(raw);
                if (result.indexOf(marker) < 0) continue;
                ret = result.substring(result.indexOf(marker) + marker.length());
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e) {
            // Returns null on a store error, but "" when no record holds the key.
            return null;
        }
        return ret;
    }

    public static String setValue(String key, String value) {
        String entry = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            byte[] raw = new byte[]{};
            for (int i = 1; i <= store.getNumRecords(); ++i) {
                String marker = "#" + key + "#";
                raw = store.getRecord(i);
                String result = new String(raw);
                if (result.indexOf(marker) < 0) continue;
                entry = "#" + key + "#" + value;
                raw = entry.getBytes();
                store.setRecord(i, raw, 0, raw.length);
            }
            store.closeRecordStore();
            // entry is assigned only when a record matched, so an unchanged entry means the key is
            // new.
            if (entry == "") {
                return KeyValueStore.insertValue(key, value);
            }
            return "";
        }
        catch (RecordStoreException e) {
            // Returns "" on success and the exception's message on a store error.
            return e.getMessage();
        }
    }

    private static String insertValue(String key, String value) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            String entry = "#" + key + "#" + value;
            byte[] raw = entry.getBytes();
            store.addRecord(raw, 0, raw.length);
            store.closeRecordStore();
            return "";
        }
        catch (RecordStoreException e) {
            return e.getMessage();
        }
    }
}
