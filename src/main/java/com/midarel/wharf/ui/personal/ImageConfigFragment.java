/*
 * Settings screen for image upload and download, with two switches (compress on upload, upload
 * only on Wi-Fi) and three mutually exclusive download-quality rows. Each choice is written both
 * to the SettingManager singleton and to shared preferences under "uploadCompressMode", "onlyWifi"
 * or "downloadImageMode", so the in-memory value and the saved value agree. onCreateView looks up
 * the widgets, then restores the saved values into the widgets and SettingManager through
 * initSwitchs and initTicks. Only after that does it attach the row listeners, and onClick then
 * keeps exactly one download tick visible per choice.
 */
package com.midarel.wharf.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.SwitchView;
import com.midarel.lib.utils.ui.SharedPrefsUtil;
import com.midarel.wharf.manager.SettingManager;

/**
 * 图片上传与下载配置
 */
public class ImageConfigFragment extends BaseTitleFragment {
    /**
     * Compress-on-upload switch; its state is saved under "uploadCompressMode".
     */
    private SwitchView uploadCompressSwitch;
    /**
     * Upload-only-on-Wi-Fi switch; its state is saved under "onlyWifi".
     */
    private SwitchView uploadWifiSwitch;

    private RelativeLayout downloadAutoLayout;
    private ImageView downloadAutoTick;
    private RelativeLayout downloadHDLayout;
    private ImageView downloadHDTick;
    private RelativeLayout downloadNormalLayout;
    private ImageView downloadNormalTick;

    public static Fragment newInstance() {
        ImageConfigFragment fragment = new ImageConfigFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        uploadCompressSwitch = (SwitchView) rootView.findViewById(R.id.switch_auto_compress);
        // Each switch change sets the SettingManager field and the saved preference together.
        uploadCompressSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                SettingManager.getInstance().imageUploadMode = true;
                SharedPrefsUtil.putValue(getActivity(), "uploadCompressMode", true);
            }

            @Override
            public void toggleToOff() {
                SettingManager.getInstance().imageUploadMode = false;
                SharedPrefsUtil.putValue(getActivity(), "uploadCompressMode", false);
            }
        });

        uploadWifiSwitch = (SwitchView) rootView.findViewById(R.id.switch_only_wifi);
        uploadWifiSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                SettingManager.getInstance().onlyWifi = true;
                SharedPrefsUtil.putValue(getActivity(), "onlyWifi", true);
            }

            @Override
            public void toggleToOff() {
                SettingManager.getInstance().onlyWifi = false;
                SharedPrefsUtil.putValue(getActivity(), "onlyWifi", false);
            }
        });

        // The ticks must be looked up before initTicks runs, because it sets their visibility.
        downloadAutoTick = (ImageView) rootView.findViewById(R.id.tick_auto_choose);
        downloadHDTick = (ImageView) rootView.findViewById(R.id.tick_hd_choose);
        downloadNormalTick = (ImageView) rootView.findViewById(R.id.tick_normal_choose);

        // Restoring runs only after both switches and all three ticks are found; calling it
        // earlier would use null fields.
        initSwitchs();
        initTicks();

        // The three quality rows share onClick, which switches on their layout ids.
        downloadAutoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_auto_choose);
        downloadAutoLayout.setOnClickListener(this);

        downloadHDLayout = (RelativeLayout) rootView.findViewById(R.id.layout_hd_choose);
        downloadHDLayout.setOnClickListener(this);

        downloadNormalLayout = (RelativeLayout) rootView.findViewById(R.id.layout_normal_choose);
        downloadNormalLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initFragmentUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_auto_choose:
                // Choosing a row shows only its tick, hides the other two, and stores its mode
                // number in SettingManager and in preferences.
                downloadAutoTick.setVisibility(View.VISIBLE);
                downloadHDTick.setVisibility(View.GONE);
                downloadNormalTick.setVisibility(View.GONE);
                SettingManager.getInstance().imageDownloadMode = 1;
                SharedPrefsUtil.putValue(getActivity(), "downloadImageMode", 1);
                break;

            case R.id.layout_hd_choose:
                downloadAutoTick.setVisibility(View.GONE);
                downloadHDTick.setVisibility(View.VISIBLE);
                downloadNormalTick.setVisibility(View.GONE);
                SettingManager.getInstance().imageDownloadMode = 2;
                SharedPrefsUtil.putValue(getActivity(), "downloadImageMode", 2);

                break;

            case R.id.layout_normal_choose:
                downloadAutoTick.setVisibility(View.GONE);
                downloadHDTick.setVisibility(View.GONE);
                downloadNormalTick.setVisibility(View.VISIBLE);
                SettingManager.getInstance().imageDownloadMode = 3;
                SharedPrefsUtil.putValue(getActivity(), "downloadImageMode", 3);

                break;

            // Back removes this fragment by popping the fragment back stack.
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void initSwitchs() {
        // Both switches default to off when nothing has been saved yet.
        boolean compressSwitch = SharedPrefsUtil.getValue(getActivity(), "uploadCompressMode", false);
        boolean wifiSwitch = SharedPrefsUtil.getValue(getActivity(), "onlyWifi", false);

        // The saved values are also copied into SettingManager, so the in-memory settings match
        // preferences even if no switch is touched.
        if (compressSwitch) {
            uploadCompressSwitch.setState(true);
            SettingManager.getInstance().imageUploadMode = true;
        } else {
            uploadCompressSwitch.setState(false);
            SettingManager.getInstance().imageUploadMode = false;
        }

        if (wifiSwitch) {
            uploadWifiSwitch.setState(true);
            SettingManager.getInstance().onlyWifi = true;
        } else {
            uploadWifiSwitch.setState(false);
            SettingManager.getInstance().onlyWifi = false;
        }

    }

    private void initTicks() {
        // 1 = auto, 2 = high quality, 3 = normal quality
        int downLoadMode = SharedPrefsUtil.getValue(getActivity(), "downloadImageMode", 1);

        // Mode 1 is the default when nothing is saved; a stored value outside 1 to 3 matches no
        // case, leaving the ticks as the layout set them and SettingManager unchanged.
        switch (downLoadMode) {
            case 1:
                downloadAutoTick.setVisibility(View.VISIBLE);
                downloadHDTick.setVisibility(View.GONE);
                downloadNormalTick.setVisibility(View.GONE);
                SettingManager.getInstance().imageDownloadMode = 1;

                break;

            case 2:
                downloadAutoTick.setVisibility(View.GONE);
                downloadHDTick.setVisibility(View.VISIBLE);
                downloadNormalTick.setVisibility(View.GONE);
                SettingManager.getInstance().imageDownloadMode = 2;

                break;

            case 3:
                downloadAutoTick.setVisibility(View.GONE);
                downloadHDTick.setVisibility(View.GONE);
                downloadNormalTick.setVisibility(View.VISIBLE);
                SettingManager.getInstance().imageDownloadMode = 3;

                break;
        }
    }

    @Override
    public int getFragmentLayout() {
        // Layout inflated by the base fragment into rootView.
        return R.layout.fragment_setting_image;
    }


    @Override
    public void initTitle() {
        // Title bar colour given as a hex string.
        setTitleBg("#b6093e");

        setMiddleView(true, resources.getString(R.string.image_quality_setting));
    }


}
