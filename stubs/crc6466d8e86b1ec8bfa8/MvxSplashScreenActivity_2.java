// Stand-in for the MVVM framework's Java peer of its generic MvxSplashScreenActivity (the managed framework is
// not part of this project): the constructors the app's peers call.
package crc6466d8e86b1ec8bfa8;

public abstract class MvxSplashScreenActivity_2 extends mvvmcross.platforms.android.views.MvxSplashScreenActivity {
	public MvxSplashScreenActivity_2 () {}

	public MvxSplashScreenActivity_2 (int contentLayoutId)
	{
		super (contentLayoutId);
	}
}
