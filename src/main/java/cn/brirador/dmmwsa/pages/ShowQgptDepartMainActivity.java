package cn.brirador.dmmwsa.pages;

/**
 * 部门人员主页
 */
public class ShowQgptDepartMainActivity extends ShowQgptQgglMainActivity {
}
