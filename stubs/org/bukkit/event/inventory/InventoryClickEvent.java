// Stand-in for the Minecraft server's Bukkit API: a click on a raw slot of an open view, which
// counts the top inventory's slots first and the player's own after them.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isShiftClick() {
        // Decided by the action here; Bukkit decides by the click type.
        return action == InventoryAction.MOVE_TO_OTHER_INVENTORY;
    }

    public InventoryAction getAction() {
        return action;
    }
}
