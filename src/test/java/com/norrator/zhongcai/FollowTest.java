/*
 * Drives the app under Robolectric through following up on a case: the query tab's list and
 * pull-to-refresh, the history screen, the four tabs of one case, and accepting and signing a
 * case. Each test marks a user as logged in, writes cases to disk with save as Gson JSON of a
 * Submitperson, then launches the main screen and moves on with shared helpers (queryTab,
 * openCase, page, row, cells) that wait for lists to fill before reading rows. touch and drag send
 * raw MotionEvent sequences to views. Real draw traversals are switched on before each test and
 * off again after it.
 */
package com.norrator.zhongcai;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.norrator.zhongcai.activity.AcceptActivity;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.activity.HistoryActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.SignActivity;
import com.norrator.zhongcai.data.model.AgentInfoData;
import com.norrator.zhongcai.data.model.CaseDetail;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.fragment.CaseDetailFragment;
import com.norrator.zhongcai.fragment.CaseStateFragment;
import com.norrator.zhongcai.fragment.CaseWenshuFragment;
import com.norrator.zhongcai.fragment.EvidenceFragment;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.BigImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md 11 to 13: the 查询 tab, one case's four tabs, accepting an approved case. */
public class FollowTest extends AppTest {
    /**
     * The same identity goes to loggedIn and into every case's applicant, so the masked ID and
     * phone in the detail tab come from these two values.
     */
    private static final String ID = "120113199001011234";
    private static final String PHONE = "13812345678";

    /** Views are drawn as on a device, so the pull-to-refresh spinner and the pager's swipe run to their end. */
    @Before
    public void drawViews() {
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawingViews() {
        // The draw-traversal switch is a static setting on ShadowView, so it is turned off here to
        // keep it from carrying over to tests that run later.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void queryTabListsMyCasesRefreshesOnPullAndOpensOne() throws Exception {
        loggedIn(ID, "张三", PHONE);
        Submitperson first = newCase(1, "已提交", "", "");
        // A second company and a second claim make this row's company and reason end in "...",
        // while single-entry cases show the plain text.
        first.getCompanyList().add(company("乙公司"));
        first.getCaseDataList().add(detail("支付工资"));
        save(1, first);
        Submitperson second = newCase(2, "已受理", "", "");
        // Only this case gets an agent; the agent's name is checked later in its detail tab after
        // the row is opened.
        second.getPersonInfo().agentdata = new AgentInfoData();
        second.getPersonInfo().agentdata.setName("李建国");
        save(2, second);
        MainActivity main = launch();
        // Rows come out in case-number order, so row 0 is case 1, and each state picks its own row
        // icon (submitted, accepted).
        RecyclerView list = queryTab(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.find_tips).getVisibility());
        assertRow(list, 0, "2026年1月1日", "甲公司...", "确认劳动关系...", R.drawable.submit);
        assertRow(list, 1, "2026年1月2日", "甲公司", "确认劳动关系", R.drawable.accept);

        // The state changes on disk after the list has loaded, so only the pull-to-refresh below
        // can bring the new icon and the third case into view.
        first.setCasestate("不予受理");
        save(1, first);
        save(3, newCase(3, "已结案", "", ""));
        // A 400-pixel downward drag from near the top of the refresh layout starts the
        // pull-to-refresh.
        drag(main.findViewById(R.id.refresh_layout), 100, 20, 100, 420);
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == 3);
        assertRow(list, 0, "2026年1月1日", "甲公司...", "确认劳动关系...", R.drawable.noaccept);
        assertRow(list, 2, "2026年1月3日", "甲公司", "确认劳动关系", R.drawable.hasend);

        // Row 1 is case 2, so the case screen shows the code ending in 002 and the agent added
        // above.
        click(row(list, 1));
        CaseInfoActivity info = next(main, CaseInfoActivity.class);
        assertEquals("津北辰【2026】002号", text(row(cells(page(info, 0, CaseStateFragment.class)), 0), R.id.case_id));
        assertEquals("its agent shows", "李建国", text(page(info, 1, CaseDetailFragment.class), R.id.age_name_content));
    }

    @Test
    public void historyListsOnlyClosedCasesUnderItsTitle() throws Exception {
        loggedIn(ID, "张三", PHONE);
        // One accepted and one closed case, so a history list with exactly one row shows that open
        // cases are left out.
        save(1, newCase(1, "已受理", "", ""));
        save(2, newCase(2, "已结案", "", ""));
        MainActivity main = launch();
        showTab(main, 3);
        click(main.findViewById(R.id.tv_my_history));
        HistoryActivity history = next(main, HistoryActivity.class);
        assertEquals("我的历史案件", ((TextView) history.findViewById(R.id.barTitle)).getText().toString());
        RecyclerView list = history.findViewById(R.id.outline_recycler_view);
        waitFor("the closed case", () -> list.getAdapter().getItemCount() == 1);
        assertRow(list, 0, "2026年1月2日", "甲公司", "确认劳动关系", R.drawable.hasend);
    }

    @Test
    public void caseTabsShowStateDetailDocumentsAndEvidence() throws Exception {
        loggedIn(ID, "张三", PHONE);
        Submitperson c = newCase(1, "已提交", "通过", "");
        // Five pipe-separated fields (year, month, day, job, monthly wage) fill the detail tab's
        // reason sentence, which is followed by the claim's fact reasons and a fixed closing
        // sentence.
        c.setCommonReason("2020|3|1|焊工|5000");
        c.getCaseDataList().get(0).setFactReasons("公司不签合同。");
        save(1, c);
        byte[] notice = "受理通知书内容".getBytes("UTF-8");
        Files.write(data.resolve("cases/1/受理通知书.docx"), notice);
        Files.createDirectories(data.resolve("cases/1/evidence"));
        // Three evidence pictures, which the evidence grid shows after one title cell, giving four
        // items.
        for (int i = 1; i <= 3; i++) {
            Files.write(data.resolve("cases/1/evidence/" + i + ".jpg"), jpeg(java.awt.Color.WHITE, java.awt.Color.BLUE));
        }
        CaseInfoActivity info = openCase(launch(), 0, 1);

        RecyclerView state = cells(page(info, 0, CaseStateFragment.class));
        assertEquals("津北辰【2026】001号", text(row(state, 0), R.id.case_id));
        assertEquals("2026年1月1日", text(row(state, 0), R.id.date_content));
        assertEquals("已提交", text(row(state, 0), R.id.state_content));
        assertEquals(View.GONE, row(state, 0).findViewById(R.id.tips_title).getVisibility());
        // A submitted case whose approval is "通过" gets a second cell holding the accept button.
        assertEquals(R.drawable.btn_accept, imageRes(row(state, 1).findViewById(R.id.opt_btn)));

        View detail = page(info, 1, CaseDetailFragment.class);
        assertEquals("张三", text(detail, R.id.per_name_content));
        // The ID keeps its first six and last four characters and the phone its first three and
        // last four, with the middle masked.
        assertEquals("120113********1234", text(detail, R.id.per_id_content));
        assertEquals("138****5678", text(detail, R.id.per_phone_content));
        assertEquals("甲公司", text(detail, R.id.com_name_content));
        assertEquals("1. 确认劳动关系: 要求确认劳动关系\r\n", text(detail, R.id.case_name_content));
        assertEquals("本人于2020年3月1日入职被申请人处，工作岗位为焊工，每月工资5000元。公司不签合同。故本人申请仲裁，望裁如所请。",
                text(detail, R.id.case_reason_content));

        View documents = page(info, 2, CaseWenshuFragment.class);
        // The award document has not been written yet, so its view button brings up the not-found
        // message.
        click(documents.findViewById(R.id.caijue_look_btn));
        waitFor("the missing-document message", () -> "文件未找到，可能还没上传".equals(toast()));
        ComponentName viewer = installDocxViewer();
        File saved = new File(SysTool.PATH_DOWN, "受理通知书.docx");
        // The earlier download is removed so that the byte comparison below reads a freshly
        // downloaded file.
        saved.delete();
        click(documents.findViewById(R.id.accept_look_btn));
        waitFor("the X5 file reader", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(notice, Files.readAllBytes(saved.toPath()));
        // The reader's app list includes the viewer that installDocxViewer registered; picking it
        // must start an intent aimed at that package.
        Intent view = chooseInReader(info, "org.example.docs.View");
        assertEquals(viewer.getPackageName(), view.getPackage());
        // The viewer gets a content URI, and reading through the resolver must return the original
        // bytes.
        try (InputStream in = info.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals("the viewer reads the downloaded document", notice, in.readAllBytes());
        }
        byte[] award = "裁决书内容".getBytes("UTF-8");
        Files.write(data.resolve("cases/1/裁决书.docx"), award);
        File awardSaved = new File(SysTool.PATH_DOWN, "裁决书.docx");
        // Both documents are now asked for one right after the other, to check that each download
        // lands in its own file with its own contents.
        saved.delete();
        // The number of dialogs already shown is counted first, so the wait below looks for
        // exactly two new readers.
        int readers = ShadowDialog.getShownDialogs().size();
        // performClick is called straight on the view, so the second tap follows it with no
        // waiting step in between.
        documents.findViewById(R.id.accept_look_btn).performClick();
        click(documents.findViewById(R.id.caijue_look_btn));
        waitFor("both documents opened", () -> ShadowDialog.getShownDialogs().size() == readers + 2);
        assertArrayEquals("two documents asked for in a row each go to their own file", notice, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(award, Files.readAllBytes(awardSaved.toPath()));

        RecyclerView grid = cells(page(info, 3, EvidenceFragment.class));
        waitFor("the evidence grid", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals("证据文件", ((TextView) row(grid, 0)).getText().toString());
        // Picture cells are numbered from 1 after the title cell, so position 2 is picture 2.
        assertEquals("证据文件 2", text(row(grid, 2), R.id.grid_title));
        waitFor("the evidence pictures", () -> ((ImageView) row(grid, 3).findViewById(R.id.grid_image)).getDrawable() != null);
        // Tapping picture 2 opens the full-size viewer with the counter at 2 of 3.
        click(row(grid, 2).findViewById(R.id.grid_image));
        BigImgActivity big = next(info, BigImgActivity.class);
        TextView counter = big.findViewById(R.id.tv_num);
        assertEquals("2/3", counter.getText().toString());
        // A leftward drag of 280 pixels swipes the pager on to the next picture.
        drag(big.findViewById(R.id.viewpager), 300, 200, 20, 200);
        waitFor("the third image", () -> "3/3".equals(counter.getText().toString()));
    }

    @Test
    public void stateTabShowsEachStatesTipsAndButton() throws Exception {
        loggedIn(ID, "张三", PHONE);
        // Each row holds the state, the approval, the reason, the expected tips title and the
        // expected tips text.
        String[][] states = {
                {"已提交", "驳回", "材料不全", "驳回原因", "材料不全"},
                {"已受理", "", "", "更多信息", "等待案件进一步更新"},
                {"不予受理", "", "超过仲裁时效", "不予受理原因", "超过仲裁时效"},
                {"已提交", "", "", "更多信息", "等待工作人员审批"}};
        // A zero means the state has no button, so its state list holds one cell instead of two.
        int[] buttons = {R.drawable.btn_resubmit, 0, R.drawable.btn_noaccept, 0};
        for (int i = 0; i < states.length; i++) {
            save(i + 1, newCase(i + 1, states[i][0], states[i][1], states[i][2]));
        }
        MainActivity main = launch();
        for (int i = 0; i < states.length; i++) {
            // Four cases are saved, so each pass opens row i from the same main screen and waits
            // for all four rows.
            RecyclerView cells = cells(page(openCase(main, i, states.length), 0, CaseStateFragment.class));
            View state = row(cells, 0);
            assertEquals(states[i][0], text(state, R.id.state_content));
            assertEquals(states[i][3], text(state, R.id.tips_title));
            assertEquals(states[i][4], text(state, R.id.tips_content));
            assertEquals(buttons[i] == 0 ? 1 : 2, cells.getAdapter().getItemCount());
            if (buttons[i] != 0) assertEquals(buttons[i], imageRes(row(cells, 1).findViewById(R.id.opt_btn)));
            // Only the rejected submission shows its tips in red with the reject icon.
            if (i == 0) {
                assertEquals(Color.RED, ((TextView) state.findViewById(R.id.tips_content)).getCurrentTextColor());
                assertEquals(R.drawable.ic_sta_reject, imageRes(state.findViewById(R.id.tips_image)));
            }
        }
    }

    @Test
    public void acceptSignsAndShowsTheSignatureInThePreview() throws Exception {
        loggedIn(ID, "张三", PHONE);
        save(1, newCase(1, "已提交", "通过", ""));
        CaseInfoActivity info = openCase(launch(), 0, 1);
        // The accept button reacts to touch events rather than to clicks, so it is pressed with
        // touch.
        touch(row(cells(page(info, 0, CaseStateFragment.class)), 1).findViewById(R.id.opt_btn));
        Intent toAccept = shadowOf(info).getNextStartedActivity();
        assertEquals(AcceptActivity.class.getName(), toAccept.getComponent().getClassName());
        // The started intent is built into a controller by hand so that the accept screen can be
        // recreated like a turned screen.
        ActivityController<AcceptActivity> accept = Robolectric.buildActivity(AcceptActivity.class, toAccept).setup();
        accept.recreate();
        assertEquals("a turned screen shows its page once", 1, accept.get().getSupportFragmentManager().getFragments().size());
        RecyclerView rows = cells(accept.get().getWindow().getDecorView());
        // Before there is a signature, the confirm button only shows the "please sign first"
        // message.
        click(row(rows, 1).findViewById(R.id.opt_btn));
        assertEquals("请先进行签名", toast());

        touch(accept.get().findViewById(R.id.sign_btn));
        SignActivity sign = next(accept.get(), SignActivity.class);
        View pad = sign.findViewById(R.id.sign_write);
        // The drag runs diagonally across the pad, 20 pixels in from each edge, leaving a stroke
        // through the centre.
        drag(pad, 20, 20, pad.getWidth() - 20, pad.getHeight() - 20);
        touch(sign.findViewById(R.id.ok_btn));
        assertEquals("签名保存成功", toast());
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());

        // Pausing and resuming makes the accept screen show the saved signature in its preview.
        accept.pause().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(rows, 1).findViewById(R.id.signed_image)).getDrawable()).getBitmap();
        // The preview is 60% of the pad's width, rounded: a 500-pixel pad gives a 300-pixel
        // preview.
        assertEquals(Math.round(pad.getWidth() * 0.6f), shown.getWidth());
        // The bottom-left corner lies away from the top-left to bottom-right stroke, so it stays
        // white.
        assertEquals(Color.WHITE, shown.getPixel(2, shown.getHeight() - 2));
        // The centre lies on the diagonal stroke, so a red channel below 128 shows dark ink there.
        assertTrue("the stroke shows", Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) < 128);
        // Once signed, the same button starts the signing screen again instead of showing the
        // message.
        click(row(rows, 1).findViewById(R.id.opt_btn));
        assertEquals(SignActivity.class.getName(), shadowOf(accept.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /*------------------------------------helpers----------------------------------------*/

    /** A case of the logged-in user as the server's staff keep it: the app's Submitperson JSON. */
    private static Submitperson newCase(int n, String casestate, String approval, String reason) {
        Submitperson c = new Submitperson();
        // n is the case number and also the day; for n from 1 to 9 the code ends in a three-digit
        // number, for example 2 gives 002.
        c.setCasecode("津北辰【2026】00" + n + "号");
        c.setCasestate(casestate);
        c.setApproval(approval);
        c.setReason(reason);
        c.setDatetime("2026年1月" + n + "日");
        c.getPersonInfo().applicantdata.setCertificatesId(ID);
        c.getPersonInfo().applicantdata.setName("张三");
        c.getPersonInfo().applicantdata.setPhone(PHONE);
        // One company and one claim, so rows show these names without "..." unless the caller adds
        // more.
        c.getCompanyList().add(company("甲公司"));
        c.getCaseDataList().add(detail("确认劳动关系"));
        return c;
    }

    private static RespondentInfoData company(String name) {
        RespondentInfoData company = new RespondentInfoData();
        company.setCompany(name);
        return company;
    }

    private static CaseDetail detail(String name) {
        CaseDetail detail = new CaseDetail();
        detail.setCasename(name);
        detail.setDetail("要求" + name);
        return detail;
    }

    private void save(int n, Submitperson c) throws Exception {
        // Gson writes the whole Submitperson, nested lists included, to that case's JSON file
        // under the test data folder.
        write("cases/" + n + "/case.json", new Gson().toJson(c));
    }

    /** Opens the 查询 tab and waits for the given number of cases. */
    private RecyclerView queryTab(MainActivity main, int rows) {
        showTab(main, 2);
        RecyclerView list = main.findViewById(R.id.outline_recycler_view);
        // Waits until the adapter holds exactly the expected number of rows, so a list that is
        // still loading is never read.
        waitFor(rows + " cases", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the case at that row of the 查询 tab and returns the case screen. */
    private CaseInfoActivity openCase(MainActivity main, int index, int rows) {
        click(row(queryTab(main, rows), index));
        return next(main, CaseInfoActivity.class);
    }

    /** The list's row at that position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list
        // is scrolled and allowed to settle first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertRow(RecyclerView list, int position, String date, String company, String reason, int icon) {
        View row = row(list, position);
        assertEquals(date, text(row, R.id.date_content));
        assertEquals("张三", text(row, R.id.per_name));
        assertEquals(company, text(row, R.id.company_name));
        assertEquals(reason, text(row, R.id.reason_content));
        assertEquals(icon, imageRes(row.findViewById(R.id.submit_image)));
    }

    /** Taps the case screen's tab and returns its page. */
    private View page(CaseInfoActivity info, int tab, Class<? extends Fragment> type) {
        // Clicking the tab's own view moves the pager, after which the page is found by fragment
        // type; it fails with an AssertionError if no fragment of that type exists.
        click(((TabLayout) info.findViewById(R.id.tab_layout)).getTabAt(tab).view);
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The cell list of a page (state, evidence) or of the accept screen. */
    private static RecyclerView cells(View page) {
        // The first RecyclerView found in a depth-first search, which is enough when a screen
        // holds only one list.
        return find(page, RecyclerView.class, null);
    }

    private static int imageRes(View image) {
        // Reads which drawable resource the image was loaded from, so tests can check icons by
        // resource id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** A document viewer app on the device, for the X5 reader to offer. */
    private ComponentName installDocxViewer() throws Exception {
        // Registers an activity that handles ACTION_VIEW for docx files with content URIs, so the
        // reader's "open with" list can offer it.
        ComponentName viewer = new ComponentName("org.example.docs", "org.example.docs.View");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        return viewer;
    }

    /** In the X5 reader's "open with" dialog, taps the app's row, then 仅此一次; returns the intent it started. */
    private Intent chooseInReader(Activity host, String app) {
        Dialog reader = ShadowDialog.getLatestDialog();
        ListView apps = find(reader.getWindow().getDecorView(), ListView.class, null);
        // Clicks each visible row that holds a TextView whose text equals the app's name.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (find(apps.getChildAt(i), TextView.class, app) != null) click(apps.getChildAt(i));
        }
        click(find(reader.getWindow().getDecorView(), TextView.class, "仅此一次"));
        // The chosen viewer is started from the host activity, so its intent is read from there.
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // A depth-first search in pre-order; a null text matches any view of the type, and a
        // non-null text casts the view to TextView, so type must then be a TextView class. It
        // returns null when nothing matches.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger pressed and lifted on the view (these buttons react to touch, not to clicks). */
    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5) in the view's coordinates, 50 ms apart, then idle to let the
        // view's handlers run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** A finger drawn across the view from (x0, y0) to (x1, y1) in a tenth of a second. */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves spaced evenly in time and distance: from x 300 to 20 each step moves 28 pixels
        // left and the tenth reaches 20.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
