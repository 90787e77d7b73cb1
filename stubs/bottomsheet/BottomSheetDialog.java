// Stands in for Material's BottomSheetDialog with the private state library code reads (sheet, behaviour callbacks, edge-to-edge callback).
package bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class BottomSheetDialog extends Dialog {
    public View bottomSheet;
    public BottomSheetCallback viewNeedsResetShowingBottomSheet;
    public final Behavior behavior = new Behavior();

    public BottomSheetDialog(Context context) {
        super(context);
    }

    public static final class Behavior {
        public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    }
}
