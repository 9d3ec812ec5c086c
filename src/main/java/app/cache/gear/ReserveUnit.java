/*
 * A Unit built through the constructor that skips stat computation, whose index is offset by the
 * length of the roster's main list whenever the roster's reserve list holds units.
 */
package app.cache.gear;

public class ReserveUnit extends Unit {

    @Override
    public int getIndex() {
        // With three main units and this unit second in reserveUnits, the result is 3 + 1 = 4;
        // indexOf yields -1 for a list lacking the unit.
        return this.roster.reserveUnits.isEmpty() ? this.roster.units.indexOf(this)
                : this.roster.units.size() + this.roster.reserveUnits.indexOf(this);
    }

    public ReserveUnit(String unitCode, int level, int maxLevel, long exp,
                       boolean locked, UnitRoster roster) {
        super(unitCode, level, maxLevel, exp, locked, true, roster);
        this.roster = roster;
        this.game = roster.game;
        this.unitCode = unitCode;
        this.setLevel(level);
        this.setMaxLevel(maxLevel);
        this.exp = exp;
        this.locked = locked;
    }

}
