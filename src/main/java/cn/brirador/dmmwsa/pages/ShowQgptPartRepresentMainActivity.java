package cn.brirador.dmmwsa.pages;

/**
 * 党代表人员主页
 */
public class ShowQgptPartRepresentMainActivity extends ShowQgptQgglMainActivity {
}
