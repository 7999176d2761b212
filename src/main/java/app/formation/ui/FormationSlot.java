/*
 * Plain holder for a slot cell's hero, grid x and slot number.
 */
package app.formation.ui;

import com.app.part.SceneObject;

public final class FormationSlot {
    SceneObject hero;
    int gridX;
    int slotNumber;
}
