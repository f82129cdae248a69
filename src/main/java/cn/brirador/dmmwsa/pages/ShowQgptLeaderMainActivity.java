package cn.brirador.dmmwsa.pages;

/**
 * 领导主页
 */
public class ShowQgptLeaderMainActivity extends ShowQgptQgglMainActivity {
}
