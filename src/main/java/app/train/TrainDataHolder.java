/*
 * Static holder for one ReportGroup and one Archive, shared by all callers through plain setters
 * and getters; reset calls hide on the stored group, so setTrainState must have stored a non-null
 * group first.
 */
package app.train;

import com.app.model.Archive;
import com.app.model.ReportGroup;

public final class TrainDataHolder {

    public static ReportGroup getTrainState() {
        return trainState;
    }

    public static void setTrainState(ReportGroup trainstate) {
        trainState = trainstate;
    }

    public static void setTrainTarget(Archive archive) {
        trainTarget = archive;
    }

    public static Archive getTrainTarget() {
        return trainTarget;
    }

    public static void reset() {
        trainState.hide();
    }

    private static ReportGroup trainState = null;
    private static Archive trainTarget = null;
}
