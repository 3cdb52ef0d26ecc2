/*
 * Robolectric tests of the cover screen. Each test launches CoverActivity through the package's
 * launcher intent and runs the main looper until posted work is done. It then checks views,
 * started intents or popup menus. The carousel test first writes forecast items through an
 * AmazonDynamoDBClient and a temporary PNG, then polls with await until the views filled later are
 * ready. The helpers below build those items, tap toolbar items and poll conditions. The @Before
 * hook clears the shared DAO manager so no test inherits another's.
 */
package com.mideto.copa_america_brasil_2019.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.ca19.Constants;
import com.mideto.copa_america_brasil_2019.ca19.MainActivity;
import com.mideto.copa_america_brasil_2019.ca19.UserForecastActivity;
import com.mideto.views.table.TableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Before
    public void freshDatabase() {
        // The static daoManager outlives a single test in the same JVM, so it is nulled before
        // every test to keep one test's DAO manager out of the next.
        SQLiteDAOManager.daoManager = null;
    }

    @Test
    public void opensOnTheFrontScreenWithItsBanner() throws Exception {
        ActivityController<CoverActivity> controller = launch();
        CoverActivity cover = controller.get();
        assertNotNull(((AppCompatActivity) cover).getSupportActionBar());
        ViewPager matches = (ViewPager) cover.findViewById(R.id.cover_matches_vp);
        // Eighteen match pages are expected, one per matchday.
        assertEquals(18, matches.getAdapter().getCount());
        assertNotNull(cover.findViewById(R.id.cover_userForecasts_vp));
        View banner = cover.findViewById(R.id.coverBanner);
        assertTrue(banner.isShown());
        // The banner's first child must be a TextView reading Anuncio.
        assertEquals("Anuncio", ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString());

        // Turned, it keeps one of each fragment
        controller.recreate();
        // recreate leaves fragment work pending on the main looper, so it is idled before the
        // fragments are counted; exactly two means the restored fragments were not added a second
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(18, ((ViewPager) controller.get().findViewById(R.id.cover_matches_vp)).getAdapter().getCount());
    }

    @Test
    public void carouselShowsTheNewestForecastsAndOpensThem() throws Exception {
        // This 4×3 PNG becomes the profile picture of the newest activo-3 forecast; its width of 4
        // is what the author check below waits for.
        File picture = File.createTempFile("autor", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(
                new CognitoCachingCredentialsProvider(RuntimeEnvironment.getApplication(), "pool", Regions.US_EAST_1));
        long now = System.currentTimeMillis();
        // Items i = 0..6 get activo 3 and times now..now+6, and only i = 6 is uruguay with a
        // picture. The extra activo-1 item at now + 10 is newer than all of them, yet the checks
        // below expect six pages led by i = 6, so it must not lead the carousel.
        for (int i = 0; i < 7; i++) {
            client.putItem(forecast(now + i, 3, i == 6 ? "uruguay" : "peru", i == 6 ? picture.toURI().toString() : null));
        }
        client.putItem(forecast(now + 10, 1, "chile", null));

        CoverActivity cover = launch().get();
        ViewPager carousel = (ViewPager) cover.findViewById(R.id.cover_userForecasts_vp);
        // The adapter appears only after the forecasts have been read, which takes real time and
        // looper turns, so the test polls instead of asserting at once.
        await(() -> carousel.getAdapter() != null);
        assertEquals(6, carousel.getAdapter().getCount());
        View first = carousel.getChildAt(0);
        Bitmap flag = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.forecasts_iv_champ)).getDrawable()).getBitmap();
        // The top-left pixel of the shown champion flag must match the uruguay entry of
        // Ca19Helper.loadBanderas, which ties the first page to the i = 6 item.
        assertEquals(Ca19Helper.loadBanderas(cover).get("uruguay").getPixel(0, 0), flag.getPixel(0, 0));
        ImageView author = (ImageView) first.findViewById(R.id.forecasts_iv_user);
        // The author image is loaded from the file URI, so the wait ends only when a bitmap 4
        // pixels wide, the temp PNG, is on screen.
        await(() -> author.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) author.getDrawable()).getBitmap().getWidth() == 4);

        first.performClick();
        Intent viewer = shadowOf(cover).getNextStartedActivity();
        assertEquals(UserForecastActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped page passes its forecast as the KEY_PRONOSTICO extra; its fecha must be
        // name(now + 6).
        assertEquals(name(now + 6), ((ForecastDynamoDB) viewer.getSerializableExtra("KEY_PRONOSTICO")).getFecha());

        cover.findViewById(R.id.cover_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(cover.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content may be the ListView itself or a wrapper whose first child is the list,
        // and both are handled; item 0 must open MainActivity.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        items.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAppOpensTheStorePageOrElseTheWebPage() throws Exception {
        CoverActivity cover = launch().get();
        // By default Robolectric records started intents without resolving them, so the first tap
        // leaves the market details intent as the next started activity.
        rateApp(cover);
        Intent store = shadowOf(cover).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.mideto.copa_america_brasil_2019"), store.getData());

        // With checkActivities on, starting an intent that no registered activity handles throws
        // ActivityNotFoundException. Only the http store page gets a resolver here, so the second
        // tap must fall back to it.
        shadowOf(cover.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mideto.copa_america_brasil_2019"));
        shadowOf(cover.getPackageManager()).addResolveInfoForIntent(web, browser);
        rateApp(cover);
        assertEquals(web.getData(), shadowOf(cover).getNextStartedActivity().getData());
    }

    @Test
    public void devTableViewOpensWithATable() {
        // setup() runs create, start and resume, after which the layout must hold a TableView
        // under matches_table.
        DevTableViewActivity dev = Robolectric.buildActivity(DevTableViewActivity.class).setup().get();
        assertTrue(dev.findViewById(R.id.matches_table) instanceof TableView);
    }

    /** The rate-app item of the toolbar's menu, as a user taps it. */
    private static void rateApp(CoverActivity cover) {
        // The item is asserted first, so a missing item fails here rather than
        // performIdentifierAction simply returning false.
        Menu menu = ((Toolbar) cover.findViewById(R.id.my_toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.cover_rateApp));
        menu.performIdentifierAction(R.id.cover_rateApp, 0);
    }

    private static ActivityController<CoverActivity> launch() throws InterruptedException {
        // The intent comes from the package manager, so the activity receives the action and
        // categories the manifest declares for launching.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mideto.copa_america_brasil_2019");
        // visible() attaches the window so views are laid out and isShown can be true; the idle
        // runs work the activity posted while starting.
        ActivityController<CoverActivity> cover = Robolectric.buildActivity(CoverActivity.class, launcher).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return cover;
    }

    /** A forecast with the attributes ForecastPreviewActivity.publicar writes; box 9 holds the champion. */
    private static PutItemRequest forecast(long time, int activo, String champion, String picture) {
        // The UTC formatter gives date_time a 17-digit timestamp that does not depend on the
        // machine's zone, while date holds the same instant as milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, AttributeValue> champ = new HashMap<>();
        champ.put("idEspacioEditable", new AttributeValue().withS("9"));
        champ.put("nombreImagen", new AttributeValue().withS(champion));
        Map<String, AttributeValue> item = new HashMap<>();
        // Time 1000 gives fecha cover-1000 and idTema COMMENT_PREFIX followed by cover-1000; fecha
        // is what the viewer assertion compares.
        item.put("fecha", new AttributeValue().withS(name(time)));
        item.put("activo", new AttributeValue().withN(String.valueOf(activo)));
        item.put("date_time", new AttributeValue().withS(format.format(new Date(time))));
        item.put("date", new AttributeValue().withN(String.valueOf(time)));
        item.put("idTema", new AttributeValue().withS(Constants.COMMENT_PREFIX + name(time)));
        // imgPerfil is left out entirely when there is no picture, so items without the attribute
        // are exercised too.
        if (picture != null) {
            item.put("imgPerfil", new AttributeValue().withS(picture));
        }
        item.put("espaciosEditables", new AttributeValue().withL(Collections.singletonList(new AttributeValue().withM(champ))));
        return new PutItemRequest("Pronosticos", item);
    }

    private static String name(long time) {
        return "cover-" + time;
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round, which gives
     * background work about five seconds to post results; the final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
