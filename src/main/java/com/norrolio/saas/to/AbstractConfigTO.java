package com.norrolio.saas.to;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Abstract transfer object, so that we can have a central method to
 * retrieve data values.
 */
@ThreadSafe
public abstract class AbstractConfigTO {
   
    /**
     * Only lookup and store failures are logged here; callers see a null value, never an
     * exception.
     */
    private static final Logger log = Logger.getLogger(AbstractConfigTO.class);
    
    private static final boolean NOT_DEFAULT = false;
    
    private static final boolean IS_DEFAULT = true;
    
    /** Each key is associated with a Pair. The left value is whether the value
     * was set as a default value (true) or not (false). The right value is the String value. */
    private final ConcurrentHashMap<String, Pair<Boolean, String>> data = new ConcurrentHashMap<>();

    /**
     * Gets the data value associated with a given key. Returns null if the
     * key is not in the Map or if looking it up failed.
     * 
     * @param key The map key of the value
     * @return The map value of the given key
     */
    @Nullable 
    protected String getConfigValue(@Nonnull String key) {
        // Stays null when the key is absent or the lookup throws, so null means both "unset" and
        // "failed".
        String value = null;
        
        try {
            // The check and the get are two separate map calls, so a concurrent remove between
            // them makes get return null and the getRight call throws; the catch below turns that
            // into a null result.
            if (data.containsKey(key)) {
                value = data.get(key).getRight();
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        
        return value;
    }

    /**
     * Sets the data Map value of a given key. If the setter was called,
     * this is not a default value.  <tt>value</tt> may be null, which
     * removes the key.
     * 
     * @param key The map key of the value
     * @param value The map value of the data Map for a given key
     */
    protected void setConfigValue(@Nonnull String key, @Nullable String value)  {
        try {
            // Failures are logged and swallowed, so a caller cannot tell whether the value was
            // stored.
            setOrClearValue(key, value, NOT_DEFAULT);
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Same as setConfigValue(), except that it marks the value as a default value.  Values
     * set by this method may be overwritten at a later time if a non-default value is
     * passed to it.  <tt>defaultValue</tt> may be null, which removes the key.
     * 
     * @param key The map key of the value
     * @param defaultValue The map value of the data Map for a given key
     */
    protected void setConfigDefaultValue(@Nonnull String key, @Nullable String defaultValue) {
        // Unlike setConfigValue, failures here propagate to the caller.
        setOrClearValue(key, defaultValue, IS_DEFAULT);
    }
    
    /**
     * Gets all a list of the map keys of the data Map. 
     * 
     * @return set of data keys
     */
    protected Set<String> getDataKeys() {
        // This is the live key view of the concurrent map: it reflects later changes, and removing
        // from it removes entries.
        return data.keySet();
    }
    
    /**
     * Returns whether the value of the given data key was set as a default value.
     * If the key is not in the Map, it is treated as default.
     * @param key key
     * @return result
     */
    protected boolean isDefault(@Nonnull String key) {
        
        // One map read, so a concurrent remove cannot slip between a check and a get.
        Pair<Boolean, String> entry = data.get(key);
        if (entry != null) {
            return entry.getLeft();
        }
        
        // A key that was never set, or was cleared by passing null, reports as default.
        return IS_DEFAULT;
    }
    
    private void setOrClearValue(@Nonnull String key, @Nullable String value, boolean isDefault) {
        // set
        if (null != value) {
            // Any existing entry is replaced outright, so a default value also overwrites a value
            // that was set explicitly.
            data.put(key, Pair.of(isDefault, value));
        } else { // clear
            // The map cannot hold null values, so null clears the key instead of storing an entry.
            data.remove(key);
        }
    }
   
}
