/*
 * Supplies one ViewPager page per user forecast, showing the champion flag chosen in that forecast
 * and the user's profile picture. Flag bitmaps are loaded once in the constructor into a map keyed
 * by image name, and each page looks up its flag there. Tapping a page hands that forecast to the
 * fragment's interaction listener. Pages are added to and removed from the container directly, and
 * each page view also serves as its own key.
 */
package com.mideto.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.image.ImageView;
import com.mideto.image.Util;

import java.util.HashMap;
import java.util.List;

public class UserForecastsAdapter extends PagerAdapter {

    private static final String LOG_TAG = "UserForecastsAdapter";
    private Context context;
    private List<ForecastDynamoDB> userForecasts;
    private UserForecastsFragment.OnFragmentInteractionListener listener;
    /**
     * Flag bitmaps keyed by image name, built once for each adapter instance.
     */
    private HashMap<String, Bitmap> flags;
    /**
     * Drawable passed to setImageURL for every remote profile picture.
     */
    private final Drawable emptyDrawable;

    public UserForecastsAdapter(Context context, List<ForecastDynamoDB> userForecasts,
                                UserForecastsFragment.OnFragmentInteractionListener listener) {
        this.context = context;
        this.userForecasts = userForecasts;
        this.flags = Ca19Helper.loadBanderas(context);
        this.emptyDrawable = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.imagequeued, null);
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // near the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.forecasts_vp_item, container, false);
        ImageView forecastChampImageView = view.findViewById(R.id.forecasts_iv_champ);
        ImageView userImageView = view.findViewById(R.id.forecasts_iv_user);
        List<ForecastDynamoDB.EspaciosEditable> espaciosEditables = userForecasts.get(position).getEspaciosEditables();
        String nombreImagen = null;

        // The editable space with id "9" holds the champion's flag
        for (int i = 0; i < espaciosEditables.size(); i++) {
            ForecastDynamoDB.EspaciosEditable espacioActual = espaciosEditables.get(i);

            if (espacioActual.idEspacioEditable.equals("9")) {
                nombreImagen = espacioActual.getNombreImagen();
                break;
            }
        }

        // If no space has id "9", the champion image keeps its layout default; a name absent from
        // the map hands null to setImageBitmap.
        if (nombreImagen != null) {
            Bitmap image = flags.get(nombreImagen);
            forecastChampImageView.setImageBitmap(image);
        }

        String imgPerfil = userForecasts.get(position).getImgPerfil();

        // A remote profile image is used when a path is present, otherwise the bundled default
        // profile picture.
        if (imgPerfil != null) {
            userImageView.setImageURL(Util.getUrlFromString(imgPerfil), imgPerfil, true, emptyDrawable, null);
        } else {
            userImageView.setImageResource(R.drawable.perfil);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The position captured here is used to read the list again when the page is
                // tapped.
                listener.seeUserForecast(userForecasts.get(position));
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return userForecasts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view == object;
    }
}
