package cn.brirador.dmmwsa.pages;

/**
 * 企业人员主页
 */
public class ShowQgptCompanyMainActivity extends ShowQgptQgglMainActivity {
}
