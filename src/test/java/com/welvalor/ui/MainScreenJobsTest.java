package com.welvalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.location.BDLocation;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.inuker.bluetooth.library.BlePeripheral;
import com.inuker.bluetooth.library.StandInLock;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.listener.DataFragment;
import com.welvalor.ui.activity.DeviceAddActivity;
import com.welvalor.ui.activity.DeviceBleActivity;
import com.welvalor.ui.activity.DeviceWifiActivity;
import com.welvalor.ui.activity.HelpDetailsActivity;
import com.welvalor.ui.activity.MessageDetailsActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class MainScreenJobsTest extends AppTestBase {

    @Test
    public void tabsFollowRadioAndSwipeAndPullToRefreshReloadsTheCurrentTab() {
        String acc = "8100000001";
        server.addMessage(acc, 1, "Door open", "front door");
        MainActivity main = main(acc);
        ViewPager2 pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.radio_message).performClick();
        // A radio click moves the pager to page 1, the message tab.
        assertEquals(1, pager.getCurrentItem());
        ListView messages = list(tab(main, 1));
        waitFor("messages", () -> rows(messages) == 1);

        server.addMessage(acc, 2, "Shared", "a device");
        // refresh pulls the SmartRefreshLayout and advances the looper two seconds, which reloads
        // the tab now shown, so the second message appears.
        refresh(main);
        waitFor("messages reloaded", () -> rows(messages) == 2);

        pager.setCurrentItem(2);
        // The link also goes the other way: a page change checks the matching radio button.
        assertTrue(main.<android.widget.RadioButton>findViewById(R.id.radio_help).isChecked());
        ListView help = list(tab(main, 2));
        waitFor("help", () -> rows(help) == 4);
        refresh(main);
        settle();
        // After settle any second load has landed; four rows, not eight, show that the list is
        // replaced on reload.
        assertEquals(4, rows(help)); // reloaded, not appended again
    }

    @Test
    public void homeShowsAdsCategoriesAndDevicesWhoseButtonsWork() throws Exception {
        String acc = "8100000002";
        server.addDevice(acc, 2, "AABBCC000002", "");
        loginAs(acc);
        // A door owned by another account and shared to acc, so the Wi-Fi door (WFT) category
        // lists it though acc does not own it.
        int door = server.addDevice("8100000099", 3, "WFT000002", "");
        server.addControl(door, "Front");
        share("8100000099", door, acc);
        MainActivity main = main(acc);
        Banner<?, ?> banner = tab(main, 0).getView().findViewById(R.id.banner);
        waitFor("ads", () -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        ListView menu = menu(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            names.add(((DeviceCategoryBean) menu.getAdapter().getItem(i)).getName());
        }
        assertEquals("[All devices, Bluetooth lock, Wi-Fi door (WFT), Wi-Fi door (WFH), Wired hub, Camera]", names.toString());

        RecyclerView doors = category(main, 2);
        waitFor("doors", () -> doors.getAdapter() != null && doors.getAdapter().getItemCount() == 1);
        // Tapping menu row 2 also marks that category bean as selected.
        assertTrue(((DeviceCategoryBean) menu.getAdapter().getItem(2)).isSelected());
        View row = row(doors, 0);
        row.findViewById(R.id.layout_opt_close).performClick();
        waitFor("command", () -> ShadowToast.showedToast(main.getString(R.string.lock_door_close_success)));
        // The close button's command reaches the server on control entry Front, with
        // zhixing_status Front:close.
        assertEquals("Front:close", server.device(door).getAsJsonArray("control").get(0).getAsJsonObject()
                .get("zhixing_status").getAsString());

        row.findViewById(R.id.iv_device_share).performClick();
        // The share icon opens a dialog whose QR image is read back pixel by pixel below.
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.imageView14);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing decodes the bitmap's ARGB pixels; the QR text must be the door's numeric id.
        assertEquals(door + "", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        row.performClick();
        Intent opened = nextStarted(main);
        assertEquals(DeviceWifiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(door, opened.getIntExtra("id", 0));
        // A row tap opens the device's screen with its server id as id and its device id as devId.
        assertEquals("WFT000002", opened.getStringExtra("devId"));
    }

    @Test
    public void eachCategoryHasItsLayoutAndEachDeviceItsScreen() {
        String acc = "8100000003";
        // Category numbers in the order the all list shows them, paired index by index with the
        // screen each opens: 2 the BLE screen, 3, 6 and 7 the Wi-Fi screen, 4 and 8 the monitor.
        int[] categories = {2, 3, 6, 7, 4, 8};
        Class<?>[] screens = {DeviceBleActivity.class, DeviceWifiActivity.class, DeviceWifiActivity.class,
                DeviceWifiActivity.class, DevMonitorActivity.class, DevMonitorActivity.class};
        for (int category : categories) {
            server.addDevice(acc, category, "DEV00000" + category, "");
        }
        MainActivity main = main(acc);
        menu(main);
        RecyclerView all = category(main, 0);
        // Row i of the all list is taken to be the i-th device added, so the server's order is
        // part of what is checked.
        waitFor("devices", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == categories.length);
        for (int i = 0; i < categories.length; i++) {
            row(all, i).performClick();
            Intent opened = nextStarted(main);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("DEV00000" + categories[i], opened.getStringExtra("devId"));
        }
        // the title of a row opens its device too
        row(all, 0).findViewById(R.id.item_dev_title).performClick();
        assertEquals(screens[0].getName(), nextStarted(main).getComponent().getClassName());
        // menu rows: all, BLE lock, WFT, WFH, wired hub, camera; a grid for all, BLE locks and cameras
        boolean[] grid = {true, true, false, false, false, true};
        for (int row = 0; row < grid.length; row++) {
            RecyclerView list = category(main, row);
            waitFor("list " + row, () -> list.getLayoutManager() != null);
            // grid[row] says whether that menu row lays out its devices in a grid; rows 2, 3 and 4
            // use another layout manager.
            assertEquals("menu row " + row, grid[row], list.getLayoutManager() instanceof GridLayoutManager);
        }
    }

    @Test
    public void emptyListsShowTheirEmptyState() {
        MainActivity main = main("8100000004");
        menu(main);
        // With no devices, the all list shows an add button that opens DeviceAddActivity, while
        // the Bluetooth lock list shows the empty view.
        View add = ((View) category(main, 0).getParent()).findViewById(R.id.iv_image_add);
        waitFor("add button", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        assertEquals(DeviceAddActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        View empty = ((View) category(main, 1).getParent()).findViewById(R.id.empty);
        waitFor("empty category", () -> empty.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.radio_message).performClick();
        View noMessages = tab(main, 1).getView().findViewById(R.id.empty);
        waitFor("no messages", () -> noMessages.getVisibility() == View.VISIBLE);
    }

    /** A category answer with no categories leaves the home menu as it was. */
    @Test
    public void anEmptyCategoryAnswerKeepsTheMenu() {
        MainActivity main = main("8100000008");
        ListView menu = menu(main);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> chain.request().url().encodedPath()
                .endsWith("/categories") ? new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("").body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":200,\"data\":[]}"))
                .build() : chain.proceed(chain.request())).build());
        ((DataFragment) tab(main, 0)).loadData();
        settle();
        // The six categories from the first load are still there.
        assertEquals(6, menu.getAdapter().getCount());
    }

    /** The home screen's answers that come after the main screen has gone are dropped. */
    @Test
    public void answersAfterTheMainScreenHasGoneAreDropped() {
        loginAs("8100000009");
        // The activity is destroyed as soon as setup returns, so the home-screen requests it sent
        // are still in flight.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        long answered = System.currentTimeMillis() + 2000;
        // Runs the looper for two seconds so those answers are delivered; the test passes if
        // nothing throws while they land.
        waitFor("the answers", () -> System.currentTimeMillis() > answered);
    }

    @Test
    public void bleLocksInReachAreMarkedOnline() {
        String acc = "8100000005";
        server.addDevice(acc, 2, "AABBCC000051", "");
        server.addDevice(acc, 2, "AABBCC000052", "");
        BlePeripheral[] near = {new StandInLock("VB-LOCK", "AA:BB:CC:00:00:51", "", false, 0),
                new StandInLock("OTHER", "AA:BB:CC:00:00:52", "", false, 0)};
        for (BlePeripheral p : near) BlePeripheral.add(p);
        try {
            MainActivity main = main(acc);
            menu(main);
            RecyclerView locks = category(main, 1);
            waitFor("locks", () -> locks.getAdapter() != null && locks.getAdapter().getItemCount() == 2);
            settle();
            assertEquals(R.drawable.online, background(row(locks, 0)));
            assertEquals(R.drawable.onlineno, background(row(locks, 1)));
        } finally {
            // Removed in finally so the peripherals are out of range for later tests even if an
            // assertion fails.
            for (BlePeripheral p : near) BlePeripheral.remove(p.mac);
        }
    }

    @Test
    public void locationGivesOneFix() {
        // Grants the permission and enables GPS on the shadow LocationManager before the helper
        // asks for updates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Message> fixes = new ArrayList<>();
        VdoorApplication.getInstance().locationUtil.getLocalPoint(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the Looper recycles the original once handleMessage
                // returns.
                fixes.add(Message.obtain(msg));
            }
        });
        shadowOf(manager).simulateLocation(fix(22.5, 113.9));
        waitFor("fix", () -> fixes.size() == 1);
        // A second fix after the first must produce no further message.
        shadowOf(manager).simulateLocation(fix(23.0, 114.0));
        settle();
        assertEquals(1, fixes.size());
        // The one message has what 11 and a BDLocation object carrying the first fix's
        // coordinates.
        assertEquals(11, fixes.get(0).what);
        assertEquals(22.5, ((BDLocation) fixes.get(0).obj).getLatitude(), 1e-9);
        assertEquals(113.9, ((BDLocation) fixes.get(0).obj).getLongitude(), 1e-9);
    }

    @Test
    public void messagesPageToTheLastPageAndOpenTheirDetails() {
        String acc = "8100000006";
        for (int i = 1; i <= 12; i++) {
            // Twelve messages; only the last one added has type 1, so the type extra below tells
            // which message a row opened.
            server.addMessage(acc, i == 12 ? 1 : 2, "Message " + i, "text " + i);
        }
        MainActivity main = main(acc);
        main.findViewById(R.id.radio_message).performClick();
        ListView list = list(tab(main, 1));
        // The first page holds ten rows; each footer click asks for the next page.
        waitFor("first page", () -> rows(list) == 10);
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 12);
        // Row 11 is the first message added, so the list shows the newest first.
        assertEquals("Message 1", item(list, 11, R.id.tv_msg_title));
        footer(list).performClick();
        waitFor("no more", () -> main.getString(R.string.xlistview_footer_hint_no_more)
                .equals(((TextView) footer(list).findViewById(R.id.xlistview_footer_hint)).getText().toString()));
        assertEquals(12, rows(list));

        rowView(list, 0).findViewById(R.id.item_layout).performClick();
        Intent opened = nextStarted(main);
        assertEquals(MessageDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The details screen is started from that intent to see that it shows the newest message's
        // title and text.
        List<String> shown = texts(start(MessageDetailsActivity.class, opened).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Message 12") && shown.contains("text 12"));
        assertEquals(1, opened.getIntExtra("type", 0));
        assertNotNull(opened.getStringExtra("created_at"));
    }

    @Test
    public void helpArticlesListAndOpenWithTheirText() {
        MainActivity main = main("8100000007");
        main.findViewById(R.id.radio_help).performClick();
        ListView list = list(tab(main, 2));
        waitFor("articles", () -> rows(list) == 4);
        assertEquals("Sharing a device", item(list, 2, R.id.txt_help_title));
        rowView(list, 2).findViewById(R.id.ll_help).performClick();
        Intent opened = nextStarted(main);
        assertEquals(HelpDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2024-01-12 09:00:00", opened.getStringExtra("created_at"));
        // An article with no image is passed an empty img extra.
        assertEquals("", opened.getStringExtra("img"));
        HelpDetailsActivity details = start(HelpDetailsActivity.class, opened);
        String text = ((TextView) details.findViewById(R.id.tv_help_content)).getText().toString();
        // The content is shown as text with its HTML tags removed, so no <p> remains.
        assertTrue(text, text.startsWith("In the device settings choose Share") && !text.contains("<p>"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("Sharing a device"));
    }

    // ---- helpers ----

    private static MainActivity main(String account) {
        loginAs(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the pager has created page 0 and its view exists.
        waitFor("home tab", () -> tab(main, 0) != null && tab(main, 0).getView() != null);
        return main;
    }

    private static Fragment tab(MainActivity main, int i) {
        // Idles first so fragment transactions the pager queued are done before the lookup;
        // ViewPager2's FragmentStateAdapter tags each page f plus its item id, here the position.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("f" + i);
    }

    /** The home screen's category menu, loaded. */
    private static ListView menu(MainActivity main) {
        ListView menu = tab(main, 0).getView().findViewById(R.id.listview);
        waitFor("categories", () -> menu.getAdapter() != null);
        // the home screen loads its categories twice (on resume and after the user info), and each
        // load makes the category lists anew: let the second answer land before tapping
        long settled = System.currentTimeMillis() + 1000;
        waitFor("categories loaded", () -> System.currentTimeMillis() > settled);
        return menu;
    }

    /** Taps the category menu row and returns the device list it shows. */
    private static RecyclerView category(MainActivity main, int row) {
        ListView menu = tab(main, 0).getView().findViewById(R.id.listview);
        // getChildAt(row) gives that row's view only while the menu's first row is on screen.
        menu.performItemClick(menu.getChildAt(row), row, row);
        // Each category's device fragment is found in the home fragment's child manager under its
        // category id followed by f, e.g. 2f.
        String tag = ((DeviceCategoryBean) menu.getAdapter().getItem(row)).getId() + "f";
        Fragment home = tab(main, 0);
        waitFor("category " + tag, () -> home.getChildFragmentManager().findFragmentByTag(tag) != null);
        return home.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
    }

    /** The row as the list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of reading laid-out children, so a row can be
        // tapped even when the RecyclerView has not laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Returns -1 while the list has no adapter, so waits for a count fail until one is set;
        // the wrapped adapter's count leaves out the header and footer rows.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View rowView(ListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static String item(ListView list, int i, int textId) {
        return ((TextView) rowView(list, i).findViewById(textId)).getText().toString();
    }

    private static View footer(ListView list) {
        // The last position of the outer adapter is the load-more footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void refresh(MainActivity main) {
        SmartRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        // idleFor also advances the looper clock two seconds, letting the refresh's delayed steps
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets answers in flight arrive. */
    private static void settle() {
        // 25 rounds of idle plus a 20 ms sleep, about half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int background(View row) {
        // Which drawable resource the online label's background was created from,
        // R.drawable.online or onlineno.
        return shadowOf(row.findViewById(R.id.item_tv_online).getBackground()).getCreatedFromResId();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The owner shares the device with the account, as the share page does. */
    private static void share(String owner, int gid, String account) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "api/v1/share_goods")
                .header("token", server.login(owner))
                .post(new FormBody.Builder().add("gid", gid + "").add("sid", account).build()).build()).execute().close();
    }
}
