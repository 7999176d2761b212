/*
 * Holds the partner shown in one of the nine deploy grid cells, or null for an empty cell.
 */
package app.partner;

import com.data.records.SparseRecord;

public final class DeploySlot {
   SparseRecord partner;
}
