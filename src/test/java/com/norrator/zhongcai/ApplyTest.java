/*
 * Drives the app's arbitration wizard (ApplyBaseActivity) end to end under Robolectric, both as
 * the applicant and as an agent, and checks each page's input rules. Each test reaches its page
 * through chained helpers (startApplying, fillApplicant, fillRespondent, toAddressPage,
 * toEvidencePage). It plays the part of every screen the wizard opens (reason catalogue, camera,
 * signing pad, company web page): it builds that screen from the intent the wizard started, and
 * feeds its answer back with returnResult. The fields main, wizard and apply are shared by all
 * helpers, and apply must be set by openWizard before find or request is used. The doubleTap flag
 * changes how pressNext taps. Results are read from toasts, dialogs, the wizard's views and the
 * files the server wrote under data.
 */
package com.norrator.zhongcai;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrator.zhongcai.activity.AgentSelActivity;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.CaseSelectActivity;
import com.norrator.zhongcai.activity.CompanyWebActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.SignActivity;
import com.norrator.zhongcai.activity.SucceedActivity;
import com.norrator.zhongcai.tool.SysTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipFile;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** JOBS.md 8 to 10: applying for arbitration, applying as an agent, looking a respondent company up. */
@Config(shadows = ApplyTest.LaidOutWebView.class)
public class ApplyTest extends AppTest {
    /**
     * A WebView leaves measuring and framing to its engine, which Robolectric lacks: this one takes its
     * layout's size, as on a device, so that the page's screenshot can be drawn.
     */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        /**
         * Injected by Robolectric: the WebView this shadow belongs to, used as the receiver of the
         * direct View calls below.
         */
        @RealObject
        private WebView view;

        /**
         * Replaces WebView's measuring so the size comes straight from the width and height specs
         * its layout passes in.
         */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // The @Direct method runs View's own onMeasure on this view, skipping WebView's
            // override and any shadow of it.
            reflector(AsView.class, view).onMeasure(widthSpec, heightSpec);
        }

        /**
         * Keeps the frame the layout assigns, so the view gets a nonzero width and height to draw
         * its screenshot into.
         */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Returns View's own result, which tells the caller whether the size or position
            // changed.
            return reflector(AsView.class, view).setFrame(left, top, right, bottom);
        }
    }

    /**
     * Reflector view of a WebView as a plain View; LaidOutWebView uses it to reach the base-class
     * layout code.
     */
    @ForType(View.class)
    interface AsView {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * The logged-in user. ID is checked against the certificatesId of the sent case, and the agent
     * preview shows it masked.
     */
    static final String ID = "120113199001011234", NAME = "张三", PHONE = "13812345678";
    /**
     * Values in the order of fillRespondent's seven field ids: name, representative, state,
     * address, operating address, contact, phone.
     */
    static final String[] FACTORY = {"天津北辰服装厂", "赵六", "存续", "天津市北辰区北辰道1号", "天津市北辰区北辰道1号", "钱七", "022-26000000"};
    /**
     * The name inside COMPANY_TABLE. The lookup screenshot is saved under a name built from it, so
     * tests find that file by it.
     */
    static final String COMPANY = "天津北辰机械有限公司";
    /** The company table of the credit page's detail view, as its script hands it to the bridge. */
    static final String COMPANY_TABLE = "<tbody><tr><td>统一社会信用代码</td><td>91120113MA05</td><td>名称</td><td>" + COMPANY
            + "</td></tr><tr><td>法定代表人</td><td>王五</td><td>登记状态</td><td>存续</td></tr>"
            + "<tr><td>住所</td><td>天津市北辰区京津路8号</td></tr></tbody>";

    /**
     * Set by launchApp; still null until the first startApplying or openApplyTab, which is how
     * startApplying decides whether to log in.
     */
    MainActivity main;
    /**
     * Controller of the open wizard, kept so the test can recreate it or take it down as the
     * system does.
     */
    ActivityController<ApplyBaseActivity> wizard;
    /**
     * The wizard activity that find, request and most helpers act on. Each openWizard call
     * replaces it.
     */
    ApplyBaseActivity apply;

    /**
     * A full application with two respondents: one typed in, one looked up and then completed by
     * hand. It is signed and submitted, and the stored case is checked afterwards.
     */
    @Test
    public void applyForArbitration() throws Exception {
        // With double taps on, each Next press clicks twice, and the page checks that follow show
        // the wizard still advances a single page each time.
        doubleTap = true;
        toRespondentPage();
        fillRespondent(0, FACTORY);
        click(find(R.id.btn_add));
        lookUp(1, COMPANY_TABLE);
        // The nulls keep the first five fields the lookup filled; only the contact and the phone
        // are typed.
        fillRespondent(1, null, null, null, null, null, "孙八", "022-26111111");
        pressNext();
        // Without an agent the pages run 1 applicant, 2 respondent, 3 reasons, 4 address, 5
        // evidence, 6 preview, 7 signature. applyAsAgent adds a photo page first, so each number
        // grows by one.
        toAddressPage(4);
        toEvidencePage(5);
        // BUTTON_POSITIVE in the dialog asks for the next shot, so the second photo comes from
        // shoot alone, without pressing take again. BUTTON_NEGATIVE then ends the series, leaving
        // two photos.
        takePhoto(BUTTON_POSITIVE);
        shoot(BUTTON_NEGATIVE);
        pressNext();

        assertPage(6, "案件预览");
        assertEquals(NAME, text(apply, R.id.per_name_content));
        assertEquals("天津北辰服装厂", text(apply, R.id.com_name_content));
        // pickDate sets month 4, which DatePickerDialog counts from zero: 2020, 4, 1 shows as
        // 5月1日. Both ends of the range come from that one date.
        assertEquals("1. 确认劳动关系: 要求确认申请人与被申请人自2020年5月1日至2020年5月1日期间存在劳动关系。\r\n",
                text(apply, R.id.case_name_content));
        assertTrue(text(apply, R.id.case_reason_content).startsWith("本人于2020年5月1日入职被申请人处，工作岗位为文员，每月工资5000元。"));
        pressNext();
        assertPage(7, "电子签名");
        // Single taps from here on, for signing and for the submit that sends the case.
        doubleTap = false;
        sign();
        assertNotNull(((ImageView) find(R.id.signed_image)).getDrawable());
        submit();

        // The success screen counts down from ten seconds. After one second it reads 9, and after
        // nine more seconds it has finished itself.
        SucceedActivity done = started(apply, SucceedActivity.class).get();
        // submit waited until the wizard was finishing; here it is taken down as the system would
        // once the success screen covers it.
        close(wizard);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("还有9秒返回首页", text(done, R.id.tv_second_tip));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(done.isFinishing());
        // The main screen was stopped when the wizard opened, so it is restarted. Tab 0 shows the
        // app returned to the home tab.
        mainScreen.restart().start().resume();
        idle();
        assertEquals(0, main.getTabIndex());

        // The server wrote the case to cases/1, the first case in this test's fresh data folder.
        JsonObject sent = sentCase();
        assertEquals(ID, sent.getAsJsonObject("personInfo").getAsJsonObject("applicantdata").get("certificatesId").getAsString());
        assertEquals(COMPANY, sent.getAsJsonArray("companyList").get(1).getAsJsonObject().get("company").getAsString());
        // Date parts, then the job and the salary typed by fillReasonForms, joined by bars.
        assertEquals("2020|5|1|文员|5000", sent.get("commonReason").getAsString());
        assertEquals(2, files("cases/1/evidence").size());
        // The zipped evidence, the lookup's screenshot and the signature file all reach the case
        // folder.
        assertTrue(files("cases/1").containsAll(List.of("evidence.zip", "截图-" + COMPANY + ".jpg", fileName(sent.get("signature").getAsString()))));

        // a second application in the same session starts again at page 1, with nothing of the first
        startApplying();
        assertEquals("", text(apply, R.id.per_emcon_content));
        fillApplicant();
        assertEquals(1, companies().getAdapter().getItemCount());
        pressNext();
        assertEquals("请检查信息是否填写完整", dialogTitle());
    }

    /**
     * An agent's application: the logged-in user becomes the agent and a typed person becomes the
     * applicant.
     */
    @Test
    public void applyAsAgent() throws Exception {
        toAgentApplicantPage();
        // Before anything is typed, the agent's name is taken from the login.
        assertEquals(NAME, text(apply, R.id.age_name_content));
        typeApplicantAndAgent("志愿者");
        // The two household choices are clicked in turn, and the sent case shows the last click
        // decides.
        for (int choice : new int[]{R.id.rb_persex_female, R.id.rb_hukou_yes, R.id.rb_hukou_no}) click(find(choice));
        fillApplicant();
        fillRespondent(0, FACTORY);
        pressNext();
        toAddressPage(5);
        toEvidencePage(6);
        takePhoto(BUTTON_NEGATIVE);
        pressNext();

        assertPage(7, "案件预览");
        assertEquals(View.VISIBLE, find(R.id.cv_agent).getVisibility());
        // ID has 18 digits: the first 6 and the last 4 are shown, and the 8 between become stars.
        assertEquals("120113********1234", text(apply, R.id.age_id_content));
        assertEquals("北辰法律援助中心", text(apply, R.id.age_company_content));
        // The typed applicant, not the login, is shown as the person.
        assertEquals("刘一", text(apply, R.id.per_name_content));
        pressNext();
        sign();
        submit();
        JsonObject people = sentCase().getAsJsonObject("personInfo");
        // The agent section of the sent case carries the login's ID.
        assertEquals(ID, people.getAsJsonObject("agentdata").get("certificatesId").getAsString());
        JsonObject applicant = people.getAsJsonObject("applicantdata");
        assertEquals("刘一", applicant.get("name").getAsString());
        assertEquals("120113198503021111", applicant.get("certificatesId").getAsString());
        assertEquals("女", applicant.get("sex").getAsString());
        assertEquals("the last choice", "否", applicant.get("isAgriculture").getAsString());
        assertEquals(2, files("cases/1/evidence").size());
    }

    /**
     * A lookup by itself: the row is filled from the company table, and the page's screenshot is
     * saved under SYS_PATH/PTJ.
     */
    @Test
    public void lookUpRespondentCompany() throws Exception {
        toRespondentPage();
        CompanyWebActivity web = lookUp(0, COMPANY_TABLE);
        // The lookup screen loads the credit register's page.
        assertEquals("http://credit.scjg.tj.gov.cn/gsxt/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        View row = row(0);
        assertEquals(COMPANY, text(row, R.id.com_name_content));
        assertEquals("王五", text(row, R.id.com_represent_content));
        assertEquals("存续", text(row, R.id.com_runstate_content));
        assertEquals("天津市北辰区京津路8号", text(row, R.id.com_addr_content));
        // The table has a single address cell, and it fills both address fields.
        assertEquals("天津市北辰区京津路8号", text(row, R.id.com_runaddr_content));
        assertTrue(new File(SysTool.SYS_PATH + "/PTJ/截图-" + COMPANY + ".jpg").length() > 0);
    }

    // ---------------------------------------------------------------- the pages' rules

    @Test
    public void applicantAndRespondentPagesCheckTheirFieldsAndBackStepsBack() throws Exception {
        // The user's address is then cut from the server record, so the profile the app fetches is
        // incomplete and page 1 refuses to go on.
        loggedIn(ID, NAME, PHONE);
        Path user = data.resolve("users/" + ID + ".json");
        Files.write(user, new String(Files.readAllBytes(user), UTF_8).replace("天津市北辰区北仓路1号", "").getBytes(UTF_8));
        launchApp();
        startApplying();
        pressNext();
        assertEquals("申请人信息填写不完整", toast());
        // Back on page 1 finishes the wizard, which close then takes down.
        back();
        close(wizard);

        // seedUser rewrites the record with the address. The restart and the tab switch make the
        // app fetch the user again.
        seedUser(ID, NAME, PHONE); // the profile completed
        mainScreen.restart().start().resume();
        showTab(main, 0);
        startApplying();
        // A single space is refused just like an empty field.
        type(apply, R.id.per_emcon_content, " ");
        pressNext();
        assertEquals("紧急联系人不能为空", toast());
        type(apply, R.id.per_emcon_content, "李四");
        pressNext();
        assertEquals("紧急联系人电话不能为空", toast());
        fillApplicant();

        // With the respondent row still empty, Next, Add and the row's show toggle each raise the
        // same incomplete-form dialog, and the page stays put.
        for (View button : new View[]{find(R.id.btn_next), find(R.id.btn_add), row(0).findViewById(R.id.btn_show)}) {
            click(button);
            assertEquals("请检查信息是否填写完整", dialogTitle());
            press(BUTTON_POSITIVE);
        }
        assertPage(2, "被申请人信息");
        // Recreating the wizard works like a turned screen. It must come back on the same page,
        // with that page's fragment added only once.
        wizard.recreate();
        apply = wizard.get();
        assertPage(2, "被申请人信息");
        assertEquals("a turned screen shows its page once", 1, apply.getSupportFragmentManager().getFragments().size());
        fillRespondent(0, FACTORY);
        // The show toggle collapses the row's details and leaves the company name as its title. A
        // second press opens them again.
        click(row(0).findViewById(R.id.btn_show));
        assertEquals(View.GONE, row(0).findViewById(R.id.lay_detail).getVisibility());
        assertEquals(FACTORY[0], text(row(0), R.id.cell_title));
        click(row(0).findViewById(R.id.btn_show));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_detail).getVisibility());
        // Adding a row collapses the rows above it.
        click(find(R.id.btn_add));
        assertEquals(View.GONE, row(0).findViewById(R.id.lay_detail).getVisibility());
        // A second row with only a name is incomplete. Once a representative is added, tapping the
        // row opens a dialog named after the company, and confirming it leaves a single row.
        fillRespondent(1, COMPANY);
        pressNext();
        assertEquals("请检查信息是否填写完整", dialogTitle());
        press(BUTTON_POSITIVE);
        fillRespondent(1, null, "王五");
        click(row(1));
        assertEquals("公司: " + COMPANY + " 信息", dialogTitle());
        press(BUTTON_POSITIVE);
        assertEquals(1, companies().getAdapter().getItemCount());
        pressNext();
        assertPage(3, "案由详情");

        // The back key steps back one page with the typed rows kept. The prev button does the
        // same, and back on page 1 finishes the wizard.
        back();
        assertPage(2, "被申请人信息");
        assertEquals(FACTORY[0], text(row(0), R.id.cell_title));
        click(find(R.id.btn_prev));
        assertPage(1, "申请人信息");
        assertEquals("李四", text(apply, R.id.per_emcon_content));
        back();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void reasonsAreChosenFilledDeletedAndReset() throws Exception {
        // Next stays disabled until at least one reason is chosen.
        toReasonsPage();
        assertFalse(find(R.id.btn_next).isEnabled());
        chooseReasons(0, 1);
        RecyclerView chosen = find(R.id.case_recycler_view);
        assertEquals(2, chosen.getAdapter().getItemCount());

        List<EditText> dates = new ArrayList<>();
        // Date fields are the ones that cannot take focus, because they open a date picker
        // instead. fillReasonForms tells them apart the same way.
        for (EditText field : fields()) if (!field.isFocusable()) dates.add(field);
        pressNext();
        assertEquals("请选择相应的时间", toast());
        // The two reasons' request dates are picked, and the test checks they are copied into a
        // facts date.
        pickDate(dates.get(0));
        pickDate(dates.get(1));
        assertEquals("the request's dates fill its facts' dates", "2020年5月1日", dates.get(5).getText().toString());
        pressNext();
        assertEquals("事实和理由请填写完整", toast());
        fields().get(10).setText("文员");
        pressNext();
        assertEquals("案由信息请填写完整", toast());
        fillReasonForms();
        fields().get(6).setText("");
        pressNext();
        assertEquals("请填写工作岗位和工资项内容", toast());

        // Deleting the second chosen reason asks first. Once confirmed, its request and its facts
        // fields go, leaving 8 fields.
        click(chosen.getLayoutManager().findViewByPosition(1).findViewById(R.id.del_image));
        assertEquals("确定删除支付拖欠工资吗？", dialogTitle());
        press(BUTTON_POSITIVE);
        assertEquals(1, chosen.getAdapter().getItemCount());
        assertEquals("its request and its facts are gone", 8, fields().size());
        // Catalogue position 0 is now the reason just deleted, since chosen reasons are left out.
        // It comes back at the end of the list, adding 14 − 8 = 6 fields.
        chooseReasons(0);
        assertEquals("支付拖欠工资", text(chosen.getLayoutManager().findViewByPosition(1), R.id.grid_title));
        assertEquals("the other keeps its whole form", 14, fields().size());

        click(find(R.id.btn_select));
        ActivityController<CaseSelectActivity> select = started(apply, CaseSelectActivity.class);
        // Two reasons chosen leave 10 in the catalogue; after the reset all 12 show again.
        assertEquals("the chosen ones are left out", 10, ((ListView) select.get().findViewById(R.id.list3)).getCount());
        click(select.get().findViewById(R.id.btn_reset));
        assertEquals("确定要重置吗？", dialogTitle());
        press(BUTTON_POSITIVE);
        // The reset's answer clears the chosen reasons and their fields and disables Next again.
        returnResult(request(), select);
        assertEquals(0, chosen.getAdapter().getItemCount());
        assertEquals(0, fields().size());
        assertFalse(find(R.id.btn_next).isEnabled());
        click(find(R.id.btn_select));
        assertEquals(12, ((ListView) started(apply, CaseSelectActivity.class).get().findViewById(R.id.list3)).getCount());
    }

    @Test
    public void addressEvidenceAndSignaturePagesCheckTheirInput() throws Exception {
        toReasonsPage();
        toAddressPage(4);
        // An empty starred field, here the zip code, blocks the page.
        type(apply, R.id.ev_tozipcode, "");
        pressNext();
        assertEquals("带星号必填信息不能为空", toast());
        type(apply, R.id.ev_tozipcode, "300400");
        toEvidencePage(5);

        // Next with no photo raises a dialog, and edit with no photo raises a toast.
        pressNext();
        assertEquals("请先进行拍照", dialogTitle());
        press(BUTTON_POSITIVE);
        click(find(R.id.btn_edit));
        assertEquals("没有可编辑的图片", toast());
        // The first take only asks for the camera permission. Once it is granted, the second take
        // starts the camera.
        click(find(R.id.btn_take));
        assertEquals(Manifest.permission.CAMERA, shadowOf(apply).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(find(R.id.btn_take));
        // A cancelled camera result must not leave a file in the evidence folder.
        shadowOf(apply).receiveResult(request().intent, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled shot leaves no file", 0, new File(SysTool.PATH_EVIDEN).list().length);
        String first = takePhoto(BUTTON_POSITIVE);
        String second = shoot(BUTTON_NEGATIVE);

        RecyclerView photos = find(R.id.take_recycler_view);
        // In edit mode a photo is deleted. Pressing edit again (cancel) brings it back with its
        // file; pressing done keeps the deletion and removes the file.
        for (boolean done : new boolean[]{false, true}) {
            click(find(R.id.btn_edit));
            assertEquals("取消", text(apply, R.id.btn_edit));
            click(photos.getLayoutManager().findViewByPosition(0).findViewById(R.id.del_image));
            assertEquals(1, photos.getAdapter().getItemCount());
            click(find(done ? R.id.btn_done : R.id.btn_edit));
            assertEquals(done ? 1 : 2, photos.getAdapter().getItemCount());
            assertEquals(!done, new File(first).exists());
        }
        // The new photo sits at row 1 but is titled 3: the titles follow the shots taken, not the
        // rows.
        String third = takePhoto(BUTTON_NEGATIVE);
        assertEquals("证据文件 3", text(photos.getLayoutManager().findViewByPosition(1), R.id.grid_title));
        // Leaving the evidence page zips the remaining photos next to the evidence folder. Going
        // back and forward again still leaves exactly the two kept files in the zip.
        pressNext();
        back();
        assertEquals("the photos taken stay", 2, ((RecyclerView) find(R.id.take_recycler_view)).getAdapter().getItemCount());
        pressNext();
        try (ZipFile zip = new ZipFile(SysTool.PATH_EVIDEN + ".zip")) {
            assertEquals(2, zip.size());
            assertNotNull(zip.getEntry(fileName(second)));
            assertNotNull(zip.getEntry(fileName(third)));
        }
        assertPage(6, "案件预览");
        pressNext();

        assertPage(7, "电子签名");
        // On the last page the bar's Next button reads submit; going back gives it its usual label
        // again.
        assertEquals("提交", text(apply, R.id.btn_next));
        back();
        assertEquals("下一步", text(apply, R.id.btn_next));
        // The first press reaches page 7; the second tries to submit without a signature.
        pressNext();
        pressNext();
        assertEquals("请先签名并保存", toast());
        // Neither re-signing without a signature nor saving an empty or cleared pad does anything.
        // Backing out of the pad leaves no signature on the page.
        click(find(R.id.btn_resign));
        assertEquals("请先进行签名", toast());
        click(find(R.id.btn_sign));
        ActivityController<SignActivity> pad = started(apply, SignActivity.class);
        View ok = pad.get().findViewById(R.id.ok_btn);
        tap(ok);
        assertFalse("nothing drawn, nothing saved", pad.get().isFinishing());
        draw(pad.get().findViewById(R.id.sign_write));
        tap(pad.get().findViewById(R.id.resign_btn));
        tap(ok);
        assertFalse("a cleared pad saves nothing", pad.get().isFinishing());
        tap(pad.get().findViewById(R.id.backButton));
        returnResult(request(), pad);
        assertNull("a cancelled signing shows none", ((ImageView) find(R.id.signed_image)).getDrawable());
        sign();

        // With the server down the upload fails on the app's own thread: the toast comes later,
        // and the wizard stays open.
        server.stop();
        pressNext();
        press(BUTTON_POSITIVE);
        waitFor("the failed upload", () -> "提交失败，网络传输错误".equals(toast()));
        assertFalse(apply.isFinishing());
    }

    /**
     * The lookup screen refuses to read while the page is zoomed. If OK is pressed before the
     * page's script has answered, it waits and finishes once the table arrives.
     */
    @Test
    public void companyLookupWaitsForTheCompanyTable() throws Exception {
        toRespondentPage();
        click(row(0).findViewById(R.id.btn_query));
        IntentForResult query = request();
        ActivityController<CompanyWebActivity> web = Robolectric.buildActivity(CompanyWebActivity.class, query.intent).setup();
        idle();
        WebView page = web.get().findViewById(R.id.webView);
        // The zoom change goes through the page's WebViewClient, as the engine would report it.
        shadowOf(page).getWebViewClient().onScaleChanged(page, 1f, 1.5f);
        click(web.get().findViewById(R.id.btnOk));
        assertEquals("页面缩为原始大小才能获取完整", toast());
        shadowOf(page).getWebViewClient().onScaleChanged(page, 1.5f, 1f);
        click(web.get().findViewById(R.id.btnOk));
        assertEquals("正在获取，请稍后", toast());
        bridge(page, COMPANY_TABLE);
        assertEquals("the page's late answer completes the lookup", "信息获取成功，请返回页面核对信息并填写余下条目", message());

        // A second lookup screen with a table lacking the needed cells fails. A full table then
        // succeeds and writes the screenshot again.
        ActivityController<CompanyWebActivity> other = Robolectric.buildActivity(CompanyWebActivity.class, query.intent).setup();
        idle();
        bridge(other.get().findViewById(R.id.webView), "<tbody><tr><td>名称</td><td>" + COMPANY + "</td></tr></tbody>");
        click(other.get().findViewById(R.id.btnOk));
        assertEquals("信息获取失败，请核对页面是否为企业详情页", message());
        File shot = new File(SysTool.SYS_PATH + "/PTJ/截图-" + COMPANY + ".jpg");
        shot.delete();
        bridge(other.get().findViewById(R.id.webView), COMPANY_TABLE);
        click(other.get().findViewById(R.id.btnOk));
        assertEquals("the next page's screenshot is taken too", "信息获取成功，请返回页面核对信息并填写余下条目", message());
        assertTrue(shot.length() > 0);
    }

    /**
     * A blank agent job (a single space) stops the agent at page 2 with its own toast.
     */
    @Test
    public void agentInformationMustBeComplete() throws Exception {
        toAgentApplicantPage();
        typeApplicantAndAgent(" ");
        type(apply, R.id.per_emcon_content, "李四");
        type(apply, R.id.per_emphone_content, "13900000000");
        pressNext();
        assertEquals("代理人信息填写不完整", toast());
        assertPage(2, "申请人信息");
    }

    // ---------------------------------------------------------------- the user's steps

    <T extends View> T find(int id) {
        // Looks inside apply, so the wizard must already be open.
        return apply.findViewById(id);
    }

    /**
     * Robolectric hands out each started-for-result intent once, so call this once for each screen
     * opened.
     */
    IntentForResult request() {
        return shadowOf(apply).getNextStartedActivityForResult();
    }

    String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /**
     * Reads through the decor view, so it works on any activity's window.
     */
    String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    void openApplyTab() throws Exception {
        // The login is seeded before launch, because the app restores it when it starts.
        loggedIn(ID, NAME, PHONE);
        launchApp();
    }

    /** AppTest.launch(), then 立案. */
    void launchApp() {
        // launch keeps the main screen's controller in mainScreen, which later steps pause and
        // restart.
        main = launch();
        showTab(main, 1);
        // Opening the tab shows a dialog while the user is fetched from the server; the wizard is
        // opened only once that dialog is gone.
        waitFor("the user refreshed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen that from started last, created and shown. */
    <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Unlike next, this keeps the controller, so the test can later finish, destroy or answer
        // for the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Lets the new screen's posted work run before the test looks at it.
        idle();
        return screen;
    }

    /** The system takes a finished screen down. */
    void close(ActivityController<?> screen) {
        // Only a screen that finished itself may be taken down this way.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    void openWizard(Activity from) {
        wizard = started(from, ApplyBaseActivity.class);
        apply = wizard.get();
    }

    /** 立案's agent button: the company choice is not open yet, the person choice opens the wizard. */
    void openAgentWizard() {
        // The agent button opens a choice screen; the test checks that the company option only
        // shows a toast.
        click(main.findViewById(R.id.btn_agent));
        ActivityController<AgentSelActivity> choice = started(main, AgentSelActivity.class);
        click(choice.get().findViewById(R.id.btn_company));
        assertEquals("该功能尚未开放!", toast());
        click(choice.get().findViewById(R.id.btn_person));
        openWizard(choice.get());
        // The choice screen finished when it opened the wizard, and the main screen is stopped as
        // the wizard covers it.
        close(choice);
        mainScreen.pause().stop();
        assertPage(1, "代理文件拍照");
    }

    /** Photographs the agency papers and goes on to the applicant page. */
    void toAgentApplicantPage() throws Exception {
        // Opens the wizard only when none is open yet; otherwise it continues from the current
        // page.
        if (apply == null) {
            openApplyTab();
            openAgentWizard();
        }
        // The agency papers are photographed with BUTTON_NEGATIVE, so only one shot is taken.
        takePhoto(BUTTON_NEGATIVE);
        pressNext();
        assertPage(2, "申请人信息");
    }

    /** Types the applicant's fields and the agent's own ones (the rest come from the login). */
    void typeApplicantAndAgent(String job) {
        // Parallel arrays: ids[i] receives typed[i]. The last three are the agent's own fields,
        // and job fills the last one.
        int[] ids = {R.id.per_name_content, R.id.per_date_content, R.id.per_id_content, R.id.per_nation_content,
                R.id.per_phone_content, R.id.per_addr_content, R.id.age_nation_content, R.id.age_company_content, R.id.age_job_content};
        String[] typed = {"刘一", "1985-03-02", "120113198503021111", "汉", "13700000000", "天津市北辰区果园新村1号", "汉", "北辰法律援助中心", job};
        for (int i = 0; i < ids.length; i++) type(apply, ids[i], typed[i]);
    }

    void startApplying() throws Exception {
        // The first call logs in and launches; later calls only switch back to the 立案 tab.
        if (main == null) openApplyTab();
        else showTab(main, 1);
        waitFor("the user refreshed", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(main.findViewById(R.id.btn_apply));
        openWizard(main);
        // The main screen is stopped as the wizard covers it, which is what allows a later
        // restart.
        mainScreen.pause().stop();
        assertPage(1, "申请人信息");
        // Page 1 comes filled from the login.
        assertEquals(NAME, text(apply, R.id.per_name_content));
    }

    void fillApplicant() {
        type(apply, R.id.per_emcon_content, "李四");
        type(apply, R.id.per_emphone_content, "13900000000");
        pressNext();
        // isAgent is static and is set by the wizard when it is opened as an agent, which moves
        // the respondent page from 2 to 3. resetApp clears it before each test.
        assertPage(ApplyBaseActivity.isAgent ? 3 : 2, "被申请人信息");
    }

    void toRespondentPage() throws Exception {
        startApplying();
        fillApplicant();
    }

    void toReasonsPage() throws Exception {
        toRespondentPage();
        fillRespondent(0, FACTORY);
        pressNext();
        assertPage(3, "案由详情");
    }

    /** From the reasons page, with one reason chosen and filled in, to the address page, filled in. */
    void toAddressPage(int page) {
        // Catalogue position 0 is the first reason the catalogue lists, and one reason is enough
        // to go on.
        chooseReasons(0);
        fillReasonForms();
        pressNext();
        assertPage(page, "送达地址信息确认");
        // The delivery address starts as the address of the seeded user.
        assertEquals("天津市北辰区北仓路1号", text(apply, R.id.ev_toaddress));
        type(apply, R.id.ev_tozipcode, "300400");
        type(apply, R.id.ev_tocontactphone, PHONE);
    }

    void toEvidencePage(int page) {
        pressNext();
        assertPage(page, "证据拍照");
    }

    void assertPage(int page, String title) {
        // The page number is checked as shown on screen, not from the wizard's state.
        assertEquals("第" + page + "页", text(apply, R.id.tv_page));
        assertEquals(title, text(apply, R.id.tv_title));
    }

    /** Whether pressNext taps twice in a row, as a quick double tap does before the next page shows. */
    boolean doubleTap;

    /** The Next button shown: the bar's, or the reasons page's own, which comes first in the screen. */
    void pressNext() {
        // find returns the first view with that id, which is why the reasons page's own button
        // wins over the bar's.
        View next = find(R.id.btn_next);
        assertTrue(next.isShown());
        // performClick without idling, then click: both taps run before the looper can show the
        // next page.
        if (doubleTap) next.performClick();
        click(next);
    }

    void back() {
        // The key goes straight to the wizard's onKeyDown, which is where it handles back.
        apply.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    RecyclerView companies() {
        return find(R.id.recycle_company);
    }

    View row(int index) {
        // Idling first lets the RecyclerView lay out rows added just before; a row that is not
        // laid out comes back null.
        idle();
        return companies().getLayoutManager().findViewByPosition(index);
    }

    /** Types into a respondent's fields one after another as the focus moves on (null: left as it is). */
    void fillRespondent(int index, String... values) {
        int[] ids = {R.id.com_name_content, R.id.com_represent_content, R.id.com_runstate_content, R.id.com_addr_content,
                R.id.com_runaddr_content, R.id.com_contact_content, R.id.com_phone_content};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) continue;
            // The row is looked up again for each value, after the previous text has been handled.
            EditText field = row(index).findViewById(ids[i]);
            // The field must take focus, so the previous field loses it before this one is typed
            // into.
            assertTrue(field.requestFocus());
            field.setText(values[i]);
        }
    }

    /** Looks the row's company up on the credit web page, the test playing the page's part, and confirms. */
    CompanyWebActivity lookUp(int index, String table) throws Exception {
        // The query button starts the lookup for a result, and that request is answered by
        // returnResult below.
        click(row(index).findViewById(R.id.btn_query));
        IntentForResult query = request();
        ActivityController<CompanyWebActivity> web = Robolectric.buildActivity(CompanyWebActivity.class, query.intent).setup();
        idle();
        // The web page itself never loads here; bridge delivers the table as the page's script
        // would.
        bridge(web.get().findViewById(R.id.webView), table);
        click(web.get().findViewById(R.id.btnOk));
        assertEquals("信息获取成功，请返回页面核对信息并填写余下条目", message());
        press(BUTTON_POSITIVE);
        returnResult(query, web);
        return web.get();
    }

    /** What the credit page's script does: hands its company table to the "myjs" bridge, which a WebView calls on a thread of its own. */
    static void bridge(WebView page, String table) throws Exception {
        // The object the lookup screen registered under "myjs".
        Object bridge = shadowOf(page).getJavascriptInterface("myjs");
        Method read = bridge.getClass().getMethod("getCompanyInfo", String.class);
        // setAccessible allows the call even when the bridge's class is not public.
        read.setAccessible(true);
        // Running the call on a thread of its own lets the bridge post its work to the main
        // looper, as the engine's calls do.
        FutureTask<Object> script = new FutureTask<>(() -> read.invoke(bridge, table));
        new Thread(script).start();
        // Waits for the call to end, and rethrows its failure wrapped in an ExecutionException.
        script.get();
        // Runs whatever the bridge posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    void returnResult(IntentForResult request, ActivityController<?> from) {
        // The answer is the one the child set before finishing, so the child must already be
        // finishing.
        assertTrue(from.get().isFinishing());
        // Delivers the child's result code and intent to the wizard's onActivityResult, then lets
        // its reaction run.
        shadowOf(apply).receiveResult(request.intent, shadowOf(from.get()).getResultCode(), shadowOf(from.get()).getResultIntent());
        idle();
        // The child is taken down after its answer is delivered.
        from.pause().stop().destroy();
    }

    /** Ticks the catalogue's reasons at these positions in CaseSelectActivity and confirms. */
    void chooseReasons(int... positions) {
        click(find(R.id.btn_select));
        ActivityController<CaseSelectActivity> select = started(apply, CaseSelectActivity.class);
        ListView catalogue = select.get().findViewById(R.id.list3);
        // getChildAt counts laid-out rows only, so a position must be among the rows shown.
        for (int p : positions) click(catalogue.getChildAt(p).findViewById(R.id.cb));
        click(select.get().findViewById(R.id.btn_conform));
        returnResult(request(), select);
    }

    /** The fields of the reasons' forms (requests, then facts and reasons), made in code. */
    List<EditText> fields() {
        // Requests come before facts, so indices into this list count the request fields first.
        List<EditText> found = new ArrayList<>();
        collect(find(R.id.layContent), found);
        collect(find(R.id.layReason), found);
        return found;
    }

    static void collect(View view, List<EditText> found) {
        // Walks the whole tree depth first, in child order.
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Fills every blank of the forms: dates through the date picker, numbers and words typed. */
    void fillReasonForms() {
        for (EditText field : fields()) {
            // Numeric fields get 5000 and text fields get 文员; these are the job and the salary
            // seen later in the sent commonReason.
            if (!field.isFocusable()) pickDate(field);
            else field.setText(field.getInputType() == InputType.TYPE_CLASS_NUMBER ? "5000" : "文员");
        }
    }

    void pickDate(EditText field) {
        // Clicking a date field opens a DatePickerDialog, which then becomes the latest dialog.
        click(field);
        ((DatePickerDialog) dialog()).updateDate(2020, 4, 1);
        press(BUTTON_POSITIVE);
    }

    /** Takes a photo through 拍照 (the camera permission granted). */
    String takePhoto(int then) throws Exception {
        // Granting the permission first makes the take button go straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(find(R.id.btn_take));
        return shoot(then);
    }

    /**
     * The camera app asked for: it writes a JPEG into the file the app named (after the moment a shot
     * takes) and answers RESULT_OK; then the dialog's button (BUTTON_POSITIVE asks for the next shot).
     */
    String shoot(int then) throws Exception {
        // The camera intent the app started for a result, carrying the output Uri the app chose.
        IntentForResult camera = request();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Read only after the app named the file for this shot, so each call returns a new path.
        String photo = SysTool.PHOTO_PATH_TEMP;
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri must be the FileProvider path of that same file in the evidence folder.
        assertEquals("content://com.norrator.zhongcai.fileprovider/external/zhongcai/evidence/" + fileName(photo), output.toString());
        // The test writes the photo itself, as the camera app would into the file it was given.
        Files.write(new File(photo).toPath(), jpeg(Color.WHITE, Color.BLUE));
        // Two seconds of looper time pass between the shot and the answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        // After a successful shot the app asks whether to take another; the then button answers
        // that dialog.
        assertEquals("拍照成功，请拍照下一份文件", dialogTitle());
        press(then);
        return photo;
    }

    /** Signs on the pad, saves it, and the signing screen returns to the wizard. */
    void sign() {
        // The pad is a screen of its own, started for a result.
        click(find(R.id.btn_sign));
        ActivityController<SignActivity> pad = started(apply, SignActivity.class);
        draw(pad.get().findViewById(R.id.sign_write));
        tap(pad.get().findViewById(R.id.ok_btn));
        // The toast shows the drawing was saved before the pad returns.
        assertEquals("签名保存成功", toast());
        returnResult(request(), pad);
    }

    void draw(View pad) {
        // Down, move and up make one stroke across the pad, in the view's own coordinates.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 60);
        touch(pad, MotionEvent.ACTION_UP, 200, 30);
    }

    void tap(View button) {
        // A tap sent as a down and up pair of touches at one point, since these buttons react to
        // touches rather than to performClick.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
    }

    static void touch(View view, int action, float x, float y) {
        // The same uptime serves as both down time and event time, and meta state 0 means no keys
        // are held.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Lets the view's reaction to each touch run before the next one.
        shadowOf(getMainLooper()).idle();
    }

    /** Confirms the submit dialog and waits for the case to be sent and the wizard to close. */
    void submit() {
        assertEquals("提交", text(apply, R.id.btn_next));
        pressNext();
        // The confirm dialog's message is checked before it is accepted.
        assertEquals("请确认所有信息的真实性\n是否提交？", message());
        press(BUTTON_POSITIVE);
        // The upload runs on the app's own threads, so the test waits in real time until the
        // wizard finishes.
        waitFor("the case sent", apply::isFinishing);
    }

    JsonObject sentCase() throws Exception {
        // Parses case.json of case 1, the first case this test's server stored.
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve("cases/1/case.json")), UTF_8)).getAsJsonObject();
    }

    List<String> files(String dir) {
        // File names only, listed in no set order, so tests compare counts or use containsAll.
        return List.of(data.resolve(dir).toFile().list());
    }

    /**
     * Bare file name, as used inside the zip, in the Uri and in the case folder.
     */
    static String fileName(String path) {
        return new File(path).getName();
    }
}
