// Stand-in for the MVVM framework's Java peer of its generic MvxActivity (the managed framework is
// not part of this project): the constructors the app's peers call.
package crc6466d8e86b1ec8bfa8;

public abstract class MvxActivity_1 extends mvvmcross.platforms.android.views.MvxActivity {
	public MvxActivity_1 () {}

	public MvxActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
	}
}
