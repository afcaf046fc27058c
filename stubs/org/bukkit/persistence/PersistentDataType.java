// Stand-in for the Minecraft server's Bukkit API: the type of a value kept in a data container.
package org.bukkit.persistence;

public final class PersistentDataType<T> {

    /**
     * Only STRING exists here.
     */
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);

    private final Class<T> type;

    private PersistentDataType(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
