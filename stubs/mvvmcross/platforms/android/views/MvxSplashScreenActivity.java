// Stand-in for the MVVM framework's splash screen activity (the managed framework is not part of
// this project): the activity that the framework shows while it starts the app.
package mvvmcross.platforms.android.views;

public abstract class MvxSplashScreenActivity extends MvxActivity {
	public MvxSplashScreenActivity () {}

	public MvxSplashScreenActivity (int contentLayoutId)
	{
		super (contentLayoutId);
	}
}
