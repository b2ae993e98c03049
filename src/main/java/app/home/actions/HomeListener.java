package app.home.actions;

// 首页控制器
public interface HomeListener extends app.ui.delegate.DelegateCallback {

}
