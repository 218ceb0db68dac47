/*
 * Robolectric tests of login, user registration, personal and company member registration, member
 * editing, and the province, city and trade pickers. Each test drives screens by clicking views
 * and building the activity that was started last. click and launch call settle, so the request
 * pool finishes and its replies run on the main looper before the asserts on toasts and fields.
 * Login state lives in static Constant fields, and the base set-up starts every test logged out.
 * Tests that need a member therefore log in or register first. replyPending ties up every pool
 * thread so that a picker's reply can be caught after it is posted but before the main thread
 * handles it.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: log in, register a user, register a personal or company member, edit the member data. */
public class AccountTest extends MemberTestBase {

	/** Logs in through the home tile 登录注册. */
	static void login(String name) throws Exception {
		// Expects a logged-out start. Each fixture user logged in here accepts "123456", and the
		// toast check fails the calling test at once if the login does not succeed.
		Activity home = home();
		click(home, R.id.loginAndRegLin);
		Activity login = next(home);
		type(login, R.id.userName, name);
		type(login, R.id.passWord, "123456");
		click(login, R.id.loginBtn);
		assertEquals("登录成功", toast());
	}

	/** Home tile 会员中心, then 公司/会员资料: the screen that opens. */
	static Activity memberData() throws Exception {
		// The screen that opens depends on the user: the member-type chooser for a user with no
		// member record, ReviseProMemActivity for a personal member and ReviseCompanyActivity for
		// a company, as the tests below assert.
		Activity home = home();
		click(home, R.id.menCenterLin);
		Activity member = next(home);
		click(member, R.id.companyRel);
		return next(member);
	}

	/**
	 * Opens a picker screen with its request held in the pool until the screen is up; returns the
	 * picker's list once the reply is posted to the main thread and not yet handled there.
	 */
	static ListView replyPending(Class<? extends Activity> cls, Intent intent) {
		// One blocking task per thread of the fixed pool's maximum size occupies every worker, so
		// the picker's own request waits in the queue until countDown.
		CountDownLatch hold = new CountDownLatch(1);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) MyThreadFactory.getInstance();
		for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
			pool.execute(() -> {
				try {
					hold.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		// setup() runs create, start and resume without settle, so the picker's request is queued
		// but has not run yet.
		Activity picker = Robolectric.buildActivity(cls, intent).setup().get();
		// Releasing the blockers frees the workers, and the next free one runs the picker's
		// request.
		hold.countDown();
		// Polls up to 2000 times at 10 ms each, about 20 s, until the main looper has a message
		// waiting, which is the posted reply. The looper is never idled here, so the reply stays
		// unhandled for the caller's first assert.
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			sleep(10);
		}
		return list(picker);
	}

	@Test
	public void logIn() throws Exception {
		Activity home = home();
		click(home, R.id.loginAndRegLin);
		Activity login = next(home);
		// An empty name, then an empty password, then a wrong password are each rejected in turn,
		// and the same login screen stays open throughout.
		click(login, R.id.loginBtn);
		assertEquals("账号不能为空", toast());
		type(login, R.id.userName, "demo");
		click(login, R.id.loginBtn);
		assertEquals("密码不能为空", toast());
		type(login, R.id.passWord, "wrong");
		click(login, R.id.loginBtn);
		assertEquals("登录失败", toast());
		assertTrue(!Constant.IFLOGIN && !login.isFinishing());
		type(login, R.id.passWord, "123456");
		click(login, R.id.loginBtn);
		assertEquals("登录成功", toast());
		assertTrue(Constant.IFLOGIN && login.isFinishing());
		// A successful login fills the shared user with the id the server returned.
		assertEquals("1", Constant.userInfo.getUserId());
		// Next time (here from the more tab's row) the name and password are filled in.
		Activity more = more();
		click(more, R.id.loginAndReg);
		Activity again = next(more);
		// These values are filled in from what the last successful login saved.
		assertEquals("demo", text(again, R.id.userName));
		assertEquals("123456", text(again, R.id.passWord));
	}

	@Test
	public void registerUser() throws Exception {
		Activity home = home();
		click(home, R.id.loginAndRegLin);
		Activity login = next(home);
		click(login, R.id.regBtn);
		// The registration fields are checked in the order name, password, confirmation, and then
		// the two passwords must match.
		assertEquals("账号不能为空", toast());
		type(login, R.id.userNameReg, "demo");
		click(login, R.id.regBtn);
		assertEquals("密码不能为空", toast());
		type(login, R.id.passWordReg, "abc");
		click(login, R.id.regBtn);
		assertEquals("确认密码不能为空", toast());
		type(login, R.id.passWordOne, "abd");
		click(login, R.id.regBtn);
		assertEquals("两次密码不匹配", toast());
		type(login, R.id.passWordOne, "abc");
		click(login, R.id.regBtn);
		// "demo" already exists, so registering it fails even though the passwords match.
		assertEquals("注册失败", toast());
		assertTrue(!Constant.IFLOGIN && !login.isFinishing());
		type(login, R.id.userNameReg, "wangwu");
		type(login, R.id.passWordReg, "abc");
		type(login, R.id.passWordOne, "abc");
		click(login, R.id.regBtn);
		assertEquals("注册成功", toast());
		assertTrue(Constant.IFLOGIN && login.isFinishing());
		// A successful registration goes straight to the member-type chooser.
		assertTrue(next(login) instanceof RegisterActivity);
		// A user with no member record: 公司/会员资料 opens the chooser.
		assertTrue(memberData() instanceof RegisterActivity);
	}

	@Test
	public void registerPersonalMember() throws Exception {
		Activity chooser = register("zhaoliu");
		click(chooser, R.id.registerProRel);
		Activity form = next(chooser);
		click(form, R.id.submitBtn);
		assertEquals("会员名称不能为空", toast());
		type(form, R.id.proMemberName, "赵六");
		click(form, R.id.submitBtn);
		assertEquals("联系人不能为空", toast());
		type(form, R.id.linkmanName, "赵六");
		click(form, R.id.submitBtn);
		assertEquals("联系电话不能为空", toast());
		// The city picker will not open before a province is chosen; it toasts instead.
		click(form, R.id.memberCity);
		assertEquals("请先选择所在省份", toast());
		type(form, R.id.memberTel, "027-1234567");
		// Row 4 of the province list is 湖北 and row 0 of its cities is 武汉, as the asserts below
		// show.
		pick(form, R.id.memberProvince, 4);
		pick(form, R.id.memberCity, 0);
		assertEquals("湖北", text(form, R.id.memberProvince));
		assertEquals("武汉", text(form, R.id.memberCity));
		click(form, R.id.submitBtn);
		assertEquals("注册成功", toast());
		assertTrue(form.isFinishing());
		// Reopening member data after registering must now lead to the personal edit screen with
		// the saved fields.
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseProMemActivity);
		assertEquals("027-1234567", text(revise, R.id.memberTel));
		assertEquals("武汉", text(revise, R.id.memberCity));
	}

	@Test
	public void registerCompany() throws Exception {
		Activity chooser = register("sunqi");
		click(chooser, R.id.registerComRel);
		Activity form = next(chooser);
		click(form, R.id.submitBtn);
		assertEquals("公司名称不能为空", toast());
		type(form, R.id.companyName, "孙七轨道设备公司");
		click(form, R.id.submitBtn);
		assertEquals("联系人不能为空", toast());
		type(form, R.id.linkmanName, "孙七");
		click(form, R.id.submitBtn);
		assertEquals("公司电话不能为空", toast());
		type(form, R.id.companyPhone, "020-7654321");
		click(form, R.id.submitBtn);
		assertEquals("行业类别不能为空", toast());
		// The two indices choose a category and then a row of its sub-list, and the form shows the
		// sub-type's name.
		pick(form, R.id.companyType, 1, 0);
		assertEquals("信号控制系统", text(form, R.id.companyType));
		((Spinner) form.findViewById(R.id.companyCType)).setSelection(1);
		((Spinner) form.findViewById(R.id.companyMode)).setSelection(2);
		pick(form, R.id.companyProvince, 2);
		pick(form, R.id.companyCity, 1);
		click(form, R.id.submitBtn);
		assertEquals("注册成功", toast());
		assertTrue(form.isFinishing());
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseCompanyActivity);
		assertEquals("孙七轨道设备公司", text(revise, R.id.companyName));
		// The edit screen shows the stored trade type value "8", not the name picked at
		// registration.
		assertEquals("8", text(revise, R.id.companyType));
		assertEquals("深圳", text(revise, R.id.companyCity));
	}

	@Test
	public void memberCentre() throws Exception {
		// Logged out: the home tile opens the login screen, the more tab's row asks for a login.
		Activity home = home();
		click(home, R.id.menCenterLin);
		assertTrue(next(home) instanceof LoginActivity);
		// From the more tab, the member row only toasts while logged out and starts nothing.
		click(more(), R.id.memberLin);
		assertEquals("请登录后进入", toast());
		login("person");
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseProMemActivity);
		assertEquals("张伟", text(revise, R.id.memberName));
		type(revise, R.id.memberAddr, "北京市海淀区中关村大街一号");
		click(revise, R.id.reviseBtn);
		assertEquals("修改成功", toast());
		// memberData reopens the screen and reloads it from the server, so the saved address must
		// come back.
		assertEquals("北京市海淀区中关村大街一号", text(memberData(), R.id.memberAddr));
	}

	@Test
	public void companyEditKeepsTradeType() throws Exception {
		login("demo");
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseCompanyActivity);
		assertEquals("北京华轨机车配件有限公司", text(revise, R.id.companyName));
		assertEquals("5", text(revise, R.id.companyType));
		type(revise, R.id.companyPhone, "010-66668888");
		click(revise, R.id.reviseBtn);
		assertEquals("修改成功", toast());
		revise = memberData();
		assertEquals("010-66668888", text(revise, R.id.companyPhone));
		// Saving a change to another field must leave the stored trade type "5" unchanged.
		assertEquals("5", text(revise, R.id.companyType));
	}

	@Test
	public void cityListChangesOnlyOnMainThread() throws Exception {
		// While the reply waits for the main thread, the list view and its adapter agree on the rows.
		ListView cities = replyPending(CityActivity.class, new Intent().putExtra("provinceId", "3"));
		// Compared before settle: while the reply is still pending, the list view and its adapter
		// must report the same row count.
		assertEquals(cities.getCount(), cities.getAdapter().getCount());
		settle();
		// After the reply is handled, province "3" shows two cities.
		assertEquals(2, cities.getCount());
	}

	@Test
	public void tradeListChangesOnlyOnMainThread() throws Exception {
		// The top-level trade picker takes no extras and shows four rows once settled.
		ListView trades = replyPending(TradeTypeActivity.class, null);
		assertEquals(trades.getCount(), trades.getAdapter().getCount());
		settle();
		assertEquals(4, trades.getCount());
	}

	@Test
	public void subTradeListChangesOnlyOnMainThread() throws Exception {
		// Sub-types of trade "1" number three once the reply is handled.
		ListView trades = replyPending(TradeTypeOneActivity.class, new Intent().putExtra("tradeInfoId", "1"));
		assertEquals(trades.getCount(), trades.getAdapter().getCount());
		settle();
		assertEquals(3, trades.getCount());
	}

	@Test
	public void newProvinceClearsCity() throws Exception {
		Activity chooser = register("zhouba");
		click(chooser, R.id.registerComRel);
		Activity form = next(chooser);
		pick(form, R.id.companyProvince, 2);
		pick(form, R.id.companyCity, 1);
		assertEquals("深圳", text(form, R.id.companyCity));
		pick(form, R.id.companyProvince, 4);
		assertEquals("湖北", text(form, R.id.companyProvince));
		// Choosing a new province empties the city picked for the old one.
		assertEquals("", text(form, R.id.companyCity));
	}

	@Test
	public void companyCityAfterProvincePick() throws Exception {
		login("demo");
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseCompanyActivity);
		// The stored province is only a name: the city picker would get no province id.
		click(revise, R.id.companyCity);
		assertEquals("请先选择所在省份", toast());
		assertNull(shadowOf(revise).getNextStartedActivity());
		pick(revise, R.id.companyProvince, 2);
		// Picking a province on the edit screen clears the old city, the same way the registration
		// form does.
		assertEquals("", text(revise, R.id.companyCity));
		pick(revise, R.id.companyCity, 1);
		assertEquals("深圳", text(revise, R.id.companyCity));
	}

	@Test
	public void memberCityAfterProvincePick() throws Exception {
		login("person");
		Activity revise = memberData();
		assertTrue(revise instanceof ReviseProMemActivity);
		click(revise, R.id.memberCity);
		assertEquals("请先选择所在省份", toast());
		assertNull(shadowOf(revise).getNextStartedActivity());
		pick(revise, R.id.memberProvince, 4);
		pick(revise, R.id.memberCity, 0);
		assertEquals("武汉", text(revise, R.id.memberCity));
	}

	@Test
	public void memberCentreLeftBeforeReply() throws Exception {
		MemberActivity member = member("person");
		// Latest dialog and toast count are recorded before the click so that the late reply can
		// be shown to add neither.
		Dialog dialog = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		// 发布求职, then 返回 before the member check answers: the reply shows no dialog or toast.
		member.findViewById(R.id.wantJobRel).performClick();
		// Back is pressed before settle, so the member check's reply arrives only after the screen
		// is finishing.
		member.findViewById(R.id.returnBtn).performClick();
		settle();
		assertTrue(member.isFinishing());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
