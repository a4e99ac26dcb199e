// Stand-in for the Bukkit API.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;

public class VehicleDamageEvent extends VehicleEvent {
    private final Entity entity;

    /**
     * No damage amount, unlike Bukkit's constructor.
     */
    public VehicleDamageEvent(Vehicle vehicle, Entity entity) {
        super(vehicle);
        this.entity = entity;
    }

    public Entity getAttacker() {
        return entity;
    }
}
