package app.home.actions;

// 首页控制器
public interface HomeListener extends j1.e.a.h.g.d {

}
