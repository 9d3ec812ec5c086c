/*
 * Holds a player's units in two lists, plus a slot-id map and a set of taken ids that registerUnit
 * and removeUnit keep in step. The load methods parse a comma-separated list of colon-separated
 * unit records into Units. serialize writes the main list, then the reserve list, through
 * Unit.toString. Slot bookkeeping only runs while the game is not logged in or
 * GameConfig.isNotInList accepts the service code.
 */
package app.cache.gear;

import android.util.SparseArray;

import app.config.GameConfig;
import app.controller.MainController;
import app.login.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UnitRoster  {
    public ArrayList<Unit> units;
    public ArrayList<Unit> reserveUnits;
    public UserInfo user;
    public MainController game;
    public Set<Integer> usedIds;
    public SparseArray<Unit> unitsById; // slot id -> Unit

    public UnitRoster(UserInfo context) {
        this.user = context;
        this.game = context.game;
        this.units = new ArrayList<>();
        this.reserveUnits = new ArrayList<>();

        this.usedIds = new HashSet<>();
        this.unitsById = new SparseArray<>();

    }

    public int getUnitCount() {
        return this.units.size();
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public Unit getUnitAt(int index) {
        return index >= 0 && index < this.units.size() ? this.units.get(index) : null;
    }

    public Unit getUnitById(int id) {
        return this.unitsById.get(id);
    }

    /**
     * Registers the unit under the given slot id, or under the first free id
     * from 1 to 200 when the given one is not positive.
     */
    public void registerUnit(int slotIndex, Unit unit) {
        // Returns without touching ids when logged in and isNotInList rejects the code; the unit
        // keeps slotIndex -1 from its constructor.
        if (!this.game.isNotLoggedIn() && !GameConfig.isNotInList(this.game.userController.serverInfo.service.code))
            return;
        if (slotIndex <= 0) {
            Set<Integer> usedSet = this.usedIds;
            int foundId = -2;

            // Takes the lowest free id: with 1, 2 and 4 used, 3 is chosen. If all 200 are taken,
            // foundId stays -2 and nothing is registered.
            for(int candidate = 1; candidate <= 200; ++candidate) {
                if (!usedSet.contains(candidate)) {
                    usedSet.add(candidate);
                    foundId = candidate;
                    break;
                }
            }

            if (foundId != -2) {
                this.usedIds.add(foundId);
                this.unitsById.put(foundId, unit);
                unit.slotIndex = foundId;
            }
        } else {
            // A positive id is used as given; an id already in unitsById is overwritten by the new
            // unit.
            unit.slotIndex = slotIndex;
            this.unitsById.put(slotIndex, unit);
            this.usedIds.add(slotIndex);
        }

    }

    public Unit findUnit(String pCode) {
        // Throws NumberFormatException for a non-numeric code; returns null when no unit holds
        // that slot id.
        return this.getUnitById(Integer.parseInt(pCode));
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < units.size(); i++) {
            Unit unit = units.get(i);
            String unitData = unit.toString();
            if (i != 0) sb.append(",");
            sb.append(unitData);
        }

        for (int i = 0; i < reserveUnits.size(); i++) {
            Unit unit = reserveUnits.get(i);
            String unitData = unit.toString();
            // Testing the builder's length rather than i avoids a leading comma when the main list
            // is empty.
            if (sb.length()!=0) sb.append(",");
            sb.append(unitData);
        }


        return sb.toString();
    }

    public void removeUnit(Unit unit){
        this.units.remove(unit);
        // The exact negation of registerUnit's early-return test, so a slot is freed only under
        // the same conditions it was assigned.
        if (this.game.isNotLoggedIn() || GameConfig.isNotInList(this.game.userController.serverInfo.service.code)) {
            this.unitsById.remove(unit.slotIndex);
            this.usedIds.remove(unit.slotIndex);
            unit.slotIndex = -1;
        }


    }

    public void load(String str) {
        String[] strs = str.split(",");
        // An empty string leaves the current units and ids untouched.
        if (str.isEmpty()) return;

        // Ids are cleared so each parsed unit registers afresh; reserveUnits is not cleared.
        this.units .clear();
        this.usedIds.clear();
        this.unitsById.clear();
        for (int i = 0; i < strs.length; i++) {
            String[] unitInfo = strs[i].split(":");

            // Each record needs at least five fields, or index 4 throws.
            boolean locked = unitInfo[4].equals("1") ? true : false;

            int slotIndex = -1;
            // Example: "12:3:30:40:1:7" gives code 12, level 3, max level 30, exp 40, locked, slot
            // 7. Without a sixth field, -1 makes registerUnit choose the first free id.
            if (unitInfo.length == 6) {
                slotIndex = Integer.parseInt(unitInfo[5]);
            }

            // This constructor registers the unit in the roster's id tables and computes its
            // stats.
            Unit u =
                    new Unit(
                            unitInfo[0],
                            Integer.parseInt(unitInfo[1]),
                            Integer.parseInt(unitInfo[2]),
                            Integer.parseInt(unitInfo[3]),
                            locked,
                            slotIndex,
                            this
                    );
            this.units.add(u);

        }
    }



    /**
     * Loads the units; ids listed in GameConfig.reserveUnitIds become ReserveUnits.
     *
     * @return true when no reserve unit was loaded
     */
    public boolean loadWithReserve(String str) {
        String[] strs = str.split(",");
        boolean isReserveNull=true;
        // An empty string returns false, the same as when a reserve unit was loaded.
        if (str.isEmpty()) return false;

        // Only units is cleared; the id tables are left as they were, and neither constructor used
        // below registers ids.
        this.units .clear();
        for (int i = 0; i < strs.length; i++) {
            String[] unitInfo = strs[i].split(":");

            boolean locked = false;

            // locked is read from index 4 for five or six fields; any other length
            // gives false.
            if (unitInfo.length == 5 || unitInfo.length == 6) {
                locked = unitInfo[4].equals("1") ? true : false;
            } else {
                locked = false;
            }

            Unit u = null;

            // Field 0 must parse as an integer; fields 1 to 3 must also be present and numeric.
            if (GameConfig.reserveUnitIds.contains(Integer.parseInt(unitInfo[0]))) {
                // ReserveUnit's stats are not computed, and it is added to units, not
                // reserveUnits.
                u = new ReserveUnit(
                        unitInfo[0],
                        Integer.parseInt(unitInfo[1]),
                        Integer.parseInt(unitInfo[2]),
                        Integer.parseInt(unitInfo[3]),
                        locked,
                        this
                );
                isReserveNull=false;
            } else {
                u =
                        new Unit(
                                unitInfo[0],
                                Integer.parseInt(unitInfo[1]),
                                Integer.parseInt(unitInfo[2]),
                                Integer.parseInt(unitInfo[3]),
                                locked,
                                this
                        );
            }

            this.units.add(u);
        }

        return isReserveNull;
    }
}
