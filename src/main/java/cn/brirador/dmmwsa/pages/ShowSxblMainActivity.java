package cn.brirador.dmmwsa.pages;

/**
 * 事项办理人员主页
 */
public class ShowSxblMainActivity extends ShowQgptQgglMainActivity {
}
