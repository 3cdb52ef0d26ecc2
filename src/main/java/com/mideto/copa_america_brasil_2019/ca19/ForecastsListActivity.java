/*
 * Shows a paged list of forecasts read from DynamoDB through CopaAmerica2019Helper.bajarDatos,
 * with a footer button that fetches the next page. onCreate builds the Cognito-backed DynamoDB
 * mapper and S3 client, wires the footer and adapter, then starts a background thread for the
 * first page; later pages load on threads started by the footer click. Worker threads report
 * progress and failures by sending message codes to the main-thread handler, which switches the
 * progress bars and footer and refreshes the adapter. mLimiteSuperior carries the time of the last
 * fetched item between calls, and mClickLoadMore decides whether the footer reacts to clicks.
 * Tapping a row opens UserForecastActivity with that forecast in the intent extras.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.Advertising;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.Util.Util;
import com.mideto.copa_america_brasil_2019.billing.MyBilling;
import com.mideto.image.ImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ForecastsListActivity extends AppCompatActivity implements MyBilling.IAvisos {
    public static final String LOG_TAG = ForecastsListActivity.class.getSimpleName();
    /**
     * Bundle key under which the tapped forecast is passed to UserForecastActivity.
     */
    public static final String KEY_PRONOSTICO = "KEY_PRONOSTICO";
    /**
     * Message "what" codes that worker threads send to handler; the 1 passed as the message object
     * is never read by handleMessage.
     */
    public static final int INICIANDO_DESCARGA_PRONOSTICOS = 1;
    public static final int DESCARGA_FINALIZADA_PRONOSTICOS = 2;
    public static final int NO_INTERNET_CONNECTION = 3;
    public static final int NO_INTERNET_CONNECTION_LOAD_MORE = 4;
    public static final int ERROR = 5;


    private ListView mListView;
    private List<ForecastDynamoDB> mPronosticos;
    private DynamoDBMapper mMapper;
    /**
     * Paging cursor passed to bajarDatos: null on the first call, then the getTime() of the last
     * item of the latest non-empty page.
     */
    private String mLimiteSuperior;
    private Adaptador mAdapter;
    private FrameLayout mButtonLoadMore;
    private ProgressBar mProgressBarLoadMore;
    private ProgressBar mProgressBarListado;
    private LinearLayout mButtonLoadMoreDesc;
    private Drawable mEmptyDrawable;
    private SimpleDateFormat mDateFormatter;
    /**
     * Gates footer clicks: cleared when a fetch starts and after an empty page, set after a
     * non-empty page or a failure so the user can retry.
     */
    private boolean mClickLoadMore;
    private CognitoCachingCredentialsProvider credentials;
    private AmazonS3Client s3Client;
    private AdView mAdView;
    private Toolbar mToolbar;
    private boolean hayClickParaQuitarAds;

    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the UI
     * thread; every view change requested by a worker goes through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Blocks further footer clicks and swaps the footer label for its spinner while a
                // page downloads.
                case INICIANDO_DESCARGA_PRONOSTICOS: {
                    mClickLoadMore = false;
                    mProgressBarLoadMore.setVisibility(View.VISIBLE);
                    mButtonLoadMoreDesc.setVisibility(View.GONE);
                    break;
                }
                // The items were appended just before, on the UI thread, so only the refresh and
                // the footer restore happen here; mClickLoadMore keeps the value the worker set.
                case DESCARGA_FINALIZADA_PRONOSTICOS: {
                    mAdapter.notifyDataSetChanged();
                    mButtonLoadMoreDesc.setVisibility(View.VISIBLE);
                    mProgressBarLoadMore.setVisibility(View.GONE);
                    break;
                }
                // Both no-network codes share one path: re-enable the footer for a retry, hide
                // both spinners and show a toast.
                case NO_INTERNET_CONNECTION_LOAD_MORE:
                case NO_INTERNET_CONNECTION: {
                    mClickLoadMore = true;
                    mProgressBarLoadMore.setVisibility(View.GONE);
                    mProgressBarListado.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.notNetwork), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Same recovery as the no-network case but without a toast.
                case ERROR: {
                    mClickLoadMore = true;
                    mProgressBarLoadMore.setVisibility(View.GONE);
                    mProgressBarListado.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca19_listado_layout);
        Advertising.advertisingAvailability(ForecastsListActivity.this);
        mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.listado_pronostico_titulo));

        // Cognito provider that caches its credentials; the identity pool sits in US_EAST_1 while
        // the DynamoDB client below is pointed at US_EAST_2.
        credentials =
                new CognitoCachingCredentialsProvider(getApplicationContext(),
                        "us-east-1:00000000-0000-0000-0000-000000000000", Regions.US_EAST_1); //AQUI IDENTITY POOL REGION

        AmazonDynamoDB dynamoDBClient = new AmazonDynamoDBClient(credentials);
        dynamoDBClient.setRegion(Region.getRegion(Regions.US_EAST_2));
        // One mapper is shared by the initial load and every load-more thread.
        mMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .build();

        s3Client = new AmazonS3Client(credentials);
        s3Client.setEndpoint("s3-sa-east-1.amazonaws.com");

        // Footer inflated without a parent; it holds the load-more button, its spinner and its
        // label.
        View footerView = getLayoutInflater().inflate(R.layout.ca19_listado_load_more, null);
        mProgressBarLoadMore = footerView.findViewById(R.id.listadoLoadMoreClickID);
        mButtonLoadMore = footerView.findViewById(R.id.listadoLoadMoreButtonID);
        mButtonLoadMoreDesc = footerView.findViewById(R.id.listadoLoadMoreDescID);
        mProgressBarListado = findViewById(R.id.listadoProgressBarListadoID);

        mEmptyDrawable = getResources().getDrawable(R.drawable.imagenotqueued);
        // Formats dates as abbreviated weekday, two-digit day, full month name and four-digit
        // year, in the device locale and time zone.
        mDateFormatter = new SimpleDateFormat("EEE, dd MMMM yyyy", Locale.getDefault());
        mDateFormatter.setTimeZone(TimeZone.getDefault());
        mLimiteSuperior = null;
        mPronosticos = new ArrayList<>();

        mListView = findViewById(R.id.listadoListViewID);
        mEmptyDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.imagequeued, null);

        // Adding the footer before setAdapter makes the ListView wrap the adapter in a
        // HeaderViewListAdapter, which is why later code unwraps it before casting to Adaptador.
        mListView.addFooterView(footerView);
        // The Adaptador constructor stores this list into the activity field mPronosticos, so
        // adapter and activity read the same list.
        mListView.setAdapter(new Adaptador(mPronosticos));

        // While the gate allows, shows the footer spinner, finds the Adaptador behind the list,
        // and fetches the page after mLimiteSuperior on a worker thread.
        mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickLoadMore) {

                    Message msg = handler.obtainMessage(INICIANDO_DESCARGA_PRONOSTICOS, 1);
                    handler.sendMessage(msg);

                    // getAdapter returns the footer wrapper, so the real Adaptador is taken from
                    // getWrappedAdapter; the second branch covers a list without header or footer.
                    if (mListView.getAdapter() instanceof WrapperListAdapter) {
                        mAdapter = (Adaptador) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();

                    } else if (mListView.getAdapter() instanceof Adaptador) {
                        mAdapter = (Adaptador) mListView.getAdapter();
                    }
                    final Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                final List<ForecastDynamoDB> pronosticos = CopaAmerica2019Helper.bajarDatos(mLimiteSuperior, mMapper);
                                if (pronosticos.size() > 0) {
                                    // Advances the cursor: if the page's last item has time T, the
                                    // next click asks bajarDatos for data after T.
                                    mLimiteSuperior = pronosticos.get(pronosticos.size() - 1).getTime();
                                    mClickLoadMore = true;
                                } else {
                                    mClickLoadMore = false;
                                }
                                // Appends to the shared list on the main thread, ahead of the
                                // notifyDataSetChanged that DESCARGA_FINALIZADA_PRONOSTICOS runs.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mAdapter.addItems(pronosticos);
                                    }
                                });
                                Message msg = handler.obtainMessage(DESCARGA_FINALIZADA_PRONOSTICOS, 1);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = handler.obtainMessage(ERROR, 1);
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    t.start();
                }
            }
        });
        // Initial load, run off the main thread because bajarDatos performs network calls.
        final Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    final List<ForecastDynamoDB> pronosticos = CopaAmerica2019Helper.bajarDatos(mLimiteSuperior, mMapper);
                    if (pronosticos.size() > 0) {
                        mLimiteSuperior = pronosticos.get(pronosticos.size() - 1).getTime();
                        mClickLoadMore = true;
                    } else {
                        mClickLoadMore = false;
                    }
                    // Posted to the list's UI queue so the new list, the notify and the visibility
                    // changes happen on the main thread; the HeaderViewListAdapter cast holds
                    // because the footer was added.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the field with the returned list; Adaptador reads
                            // mPronosticos on every call, so it now shows this new list.
                            mPronosticos = pronosticos;
                            ((Adaptador) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBarListado.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                } catch (AmazonClientException amazonException) {
                    amazonException.printStackTrace();
                    Message msg = handler.obtainMessage(NO_INTERNET_CONNECTION, 1);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(ERROR, 1);
                    handler.sendMessage(msg);
                }
            }
        });
        t.start();

        // Row position is used directly as the index into mPronosticos; a tap on the footer row
        // gives a position equal to the list size, so get throws and the empty catch ignores it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Intent intent = new Intent(ForecastsListActivity.this, UserForecastActivity.class);

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(KEY_PRONOSTICO, mPronosticos.get(position));

                    intent.putExtras(mBundle);

                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // Registered after the earlier listener, so this is the one the footer keeps; unlike that
        // one it reports AmazonClientException as NO_INTERNET_CONNECTION_LOAD_MORE.
        mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickLoadMore) {
                    Message msg = handler.obtainMessage(INICIANDO_DESCARGA_PRONOSTICOS, 1);
                    handler.sendMessage(msg);
                    if (mListView.getAdapter() instanceof WrapperListAdapter) {
                        mAdapter = (Adaptador) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
                    } else if (mListView.getAdapter() instanceof Adaptador) {
                        mAdapter = (Adaptador) mListView.getAdapter();
                    }
                    final Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                final List<ForecastDynamoDB> pronosticos = CopaAmerica2019Helper.bajarDatos(mLimiteSuperior, mMapper);
                                if (pronosticos.size() > 0) {
                                    mLimiteSuperior = pronosticos.get(pronosticos.size() - 1).getTime();
                                    mClickLoadMore = true;
                                } else {
                                    mClickLoadMore = false;
                                }
                                // Appended on the UI thread, ahead of the message that refreshes
                                // the rows, so the list never sees its count change unnotified.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mAdapter.addItems(pronosticos);
                                    }
                                });
                                Message msg = handler.obtainMessage(DESCARGA_FINALIZADA_PRONOSTICOS, 1);
                                handler.sendMessage(msg);
                            } catch (AmazonClientException amazonException) {
                                amazonException.printStackTrace();
                                Message msg = handler.obtainMessage(NO_INTERNET_CONNECTION_LOAD_MORE, 1);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = handler.obtainMessage(ERROR, 1);
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    t.start();
                }
            }
        });
    }//onCreate

    @Override
    public void ponerAds() {
        hayClickParaQuitarAds = true;
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.forecastListBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void quitarAds() {

    }

    /**
     * Adapter with no list of its own: every method reads the outer activity's mPronosticos field,
     * so reassigning that field changes what the adapter shows.
     */
    public class Adaptador extends BaseAdapter {
        public Adaptador(List<ForecastDynamoDB> pronosticos) {
            mPronosticos = pronosticos;
        }

        @Override
        public int getCount() {
            return mPronosticos.size();
        }

        @Override
        public Object getItem(int posicion) {
            return mPronosticos.get(posicion);
        }

        @Override
        public long getItemId(int posicion) {
            return posicion;
        }

        @Override
        public View getView(int posicion, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolderItem viewHolder;
            if (v == null) {

                LayoutInflater vi;
                vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.ca19_listado_item_dialog, null);
                viewHolder = new ViewHolderItem(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) v.getTag();
            }
            // If obtenerPais resolves nothing and the raw country value is non-null, that raw
            // value is shown in parentheses, e.g. a value X becomes "(X)" after the name.
            String nombrePais = CopaAmerica2019Helper.obtenerPais(mPronosticos.get(posicion).getPais(),
                    getApplicationContext());
            if (nombrePais.equals("") && mPronosticos.get(posicion).getPais() != null) {
                nombrePais = "(" + mPronosticos.get(posicion).getPais() + ")";
            }

            viewHolder.nombre.setText(mPronosticos.get(posicion).getNombre() +" "+ nombrePais);

            // A date of 0 is treated as absent and shown as a single space; setting text in both
            // branches keeps a recycled row from showing an old date.
            if (mPronosticos.get(posicion).getDate() != 0) {
                viewHolder.date.setText(mDateFormatter.format(mPronosticos.get(posicion).getDate()));
            } else {
                viewHolder.date.setText(" ");
            }
            // Text colour is set in both branches because recycled rows keep the colour of the row
            // they last showed; a null champion shows dashes in clrPrso.
            if (mPronosticos.get(posicion).getCampeon() != null) {
                viewHolder.campeon.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.clrfont));
                viewHolder.campeon.setText(mPronosticos.get(posicion).getCampeon());
            } else {
                viewHolder.campeon.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.clrPrso));
                viewHolder.campeon.setText("-------------");
            }

            String rutaImagen = mPronosticos.get(posicion).getImgPerfil();

            // A non-null path loads the image from its URL with mEmptyDrawable as the placeholder;
            // otherwise the default profile drawable is set, again so recycled rows don't keep an
            // earlier picture.
            if (rutaImagen != null) {
                viewHolder.imagen.setImageURL(Util.getUrlFromString(rutaImagen), rutaImagen, true, mEmptyDrawable, null);
            } else {
                viewHolder.imagen.setImageResource(R.drawable.perfil);
            }

            return v;
        }

        /**
         * Appends to the shared list in place; if the field is null it adopts the given list as
         * the new backing list.
         */
        public void addItems(List<ForecastDynamoDB> items) {
            if (mPronosticos != null) {
                mPronosticos.addAll(items);
            } else {
                mPronosticos = items;
            }
        }

        /**
         * Caches the row's child views so getView can fill a recycled row without looking them up
         * again.
         */
        class ViewHolderItem {
            ImageView imagen;
            TextView nombre;
            TextView nombre_pais;
            TextView campeon;
            TextView date;

            public ViewHolderItem(View v) {

                imagen = v.findViewById(R.id.listadoImgPerfilID);
                nombre = v.findViewById(R.id.listadoNombreTeamID);
                campeon = v.findViewById(R.id.listadoCampeonID);
                date = v.findViewById(R.id.listadoDateID);
            }
        }
    }


}
