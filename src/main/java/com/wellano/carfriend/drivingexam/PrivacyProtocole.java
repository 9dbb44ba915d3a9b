/*
 * Shows a fixed Chinese-language usage and privacy agreement through BaseActivity's hooks:
 * setContentLayout inflates the layout, findViews binds the two text views, and init fills them
 * via getParms and sets the title. Because getParms writes to the views bound in findViews, it
 * must run after them. Analytics page tracking starts in onResume and ends in onPause. Leaving by
 * the back key or the click handler closes the screen with a custom exit transition.
 */
package com.wellano.carfriend.drivingexam;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyProtocole extends BaseActivity{
	/**
	 * Key passed to both the page start and page end analytics calls, so the two must stay the
	 * same string for the page visit to pair up.
	 */
	private String pageName = "PrivacyProtocole";
	private TextView tv_content_tittle;
	private TextView tv_content;
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.private_protocole_layout);
	}

	@Override
	protected void findViews() {
		tv_content_tittle=(TextView) findViewById(R.id.tv_content_tittle);
		tv_content=(TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void init() {
		getParms();
		setTitle("隐私协议");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * The body's clauses are joined with blank lines, and the trailing run of newlines adds empty
	 * space after the last clause.
	 */
	public void getParms(){
		String contenttittleString="     您即将使用的驾考助手应用由示例软件集团开发并拥有版权."
				+ "驾考助手在此提醒您认真阅读以下协议,除非您接受协议所有的条款,否则您无权下载和使用,"
				+ "如果您未满18周岁,请在法定监护人的陪同下阅读本协议,"
				+ "您的安装行为将作为您接受协议的开始!";
		tv_content_tittle.setText(contenttittleString);
		String contentString = "1,驾考助手应用(以下简称\"应用\")是由示例软件集团开发,本应用以及其"
				+ "子应用的一切版权等知识产权,以及与本应用相关的所有信息内容,包括图标,图示,"
				+ "界面设计,版面框架等受中华人民共和国和国际著作权条约和其它知识产权法及条约的保护!"
				+ "\n"
				+ "\n"
				+ "2,非经示例软件集团的正式授权或认可,"
				+ "不得对本应用以及对其子应用反向工程(reverse engineer),"
				+ "反向编译(decompile)或反汇编(disassemble)等修改行为,"
				+ "其他任何由本应用衍生出来的应用均属于非法,示例软件集团保留依法追究法律责任的权利!违侵权者自行承担由此产生的一切不利后果。"
				+ "\n"
				+ "\n"
				+ "3,本应用产品为免费应用,用户可以非商业性地下载,安装,复制和散发本应用产品。"
				+ "如果需要进行商业性的销售,复制和散发,例如应用预装和捆绑,必须获得示例软件集团授权和许可。"
				+ "\n"
				+ "\n"
				+ "4,由于本应用产品可以通过网络等途径下载,传播,对于从非示例软件集团指定站点下载的本应用产品以及"
				+ "从非示例软件集团发行的介质上获得的本应用产品,示例软件集团无法保证该应用是否感染手机病毒,"
				+ "是否隐藏有伪装的木马程序或者黑客应用,不承担由此引起的直接和间接损害责任。"
				+ "\n"
				+ "\n"
				+ "5,鉴于用户的手机或者移动端设备软硬件环境的差异性和复杂性,本应用所提供的各项功能并不能保证"
				+ "在任何情况下都能正常执行或达到用户所期望的结果。用户使用本应用所产生的一切后果,示例软件集团不承担任何责任。"
				+ "\n"
				+ "\n"
				+ "6,为了改善用户体验,并保证服务的安全性和功能的一致性,当有新版本发布时本应用有权提醒您进行版本升级,"
				+ "或者对应用的部分功能效果从服务器端进行改变或限制。"
				+ "\n"
				+ "\n"
				+ "7,为提供更加优质,安全的服务体验,请使用最新版本,下载安装程序后,您需要按照"
				+ "该程序正确的操作步骤使用!"
				+ "本应用新版本发布后,旧版应用可能无法使用。"
				+ "驾考助手团队不保证旧版应用继续可用及相应的客户服务,建议您随时核对并下载最新版本。"
				+ "\n"
				+ "\n"
				+ "8,如果您不再需要使用本应用或者需要安装新版应用,可以自行卸载,但因删除产生的一切后果由您承担。"
				+ "如果您愿意帮助驾考助手团队改进产品服务,欢迎反馈卸载的原因,我们重视每一个用户的反馈信息!"
				+ "\n"
				+ "\n"
				+ "9,本应用以及其子应用由示例软件集团提供产品支持!"
				+ "\n"
				+ "\n"
				+ "10,如果您安装本应用,则表示接受本协议所有条款。如果您不接受本协议,请安全卸载!"
                + "\n"
                + "\n"
                + "\n"
                + "\n"
                + "\n"
                + "\n";
		tv_content.setText(contentString);
		tv_content.setTextColor(Color.DKGRAY);
	}
	
	/**
	 * Its public single-View signature fits a layout onClick attribute, and it closes the screen
	 * the same way as the back key.
	 */
	public void backonClick(View v){
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 boolean flag=true;
	 // Only the first back press is handled here; held-key repeats and all other keys fall through
	 // to super.
	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
		 flag=false;
		 finish();
		 overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	 }
	 // A handled back press returns false without calling super, so the default back handling is
	 // skipped.
	 return flag?super.onKeyDown(keyCode, event):false;
	}
}
