/*
 * Holds a roster Unit with its cost and a timer that starts equal to that cost, so it is ready at
 * once.
 */
package app.battle.spawn;

import app.cache.gear.Unit;

public class EnemyCandidate {
    public float cost;
    public float timer;
    public Unit candidate;
    
    public EnemyCandidate(float costVal, Unit equipData) {
        this.cost = costVal;
        this.timer = costVal;
        this.candidate = equipData;
    }
}
