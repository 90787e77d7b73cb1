/*
 * Displays the images for one place in a layout that holds a web view, a progress bar, a no-images
 * message and an add-image button. onViewCreated enables JavaScript and DOM storage for the web
 * view, reads the place from the "poi" argument bundle and starts ImageLoadTask, which fills the
 * view. The menu item and the add-image button both open the website.
 */
package app.nearby.map;

import de.alratia.osmlocator.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.location.PlaceInfo;
import app.places.AppState;
import app.poi.helpers.PoiHelper;

public class ImageViewerFragment extends Fragment {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.image_list_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_image_viewer, viewGroup, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_get_more_images) {
            PoiHelper.openWebsite(requireContext());
            // Returning true marks the item as handled; all other items go to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        WebView webView = (WebView) view.findViewById(R.id.webview_loadimagelist);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are enabled before ImageLoadTask loads any content into the
        // view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        ((Button) view.findViewById(R.id.button_add_image)).setOnClickListener(new ClickActionListener(this, 0));
        // requireArguments throws if the fragment was created without arguments.
        PlaceInfo placeInfo = PlaceInfo.fromBundle(requireArguments().getBundle("poi"));
        AppState.getInstance().getClass();
        // A new task starts on every view creation, so recreating the view fetches the image
        // again.
        new ImageLoadTask(this, placeInfo, view, webView).execute(new Void[0]);
    }
}
