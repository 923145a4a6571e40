// Stand-in for the ecogallery library's adapter view (us.feras.ecogallery, no registry serves it): the type the
// gallery's item listeners receive. Here an interface that EcoGallery (on android.widget.Gallery) implements.
package us.feras.ecogallery;

import android.view.View;
import android.widget.Adapter;

public interface EcoGalleryAdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    T getAdapter();

    int getSelectedItemPosition();
}
