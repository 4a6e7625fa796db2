/*
 * Scans QR codes with the camera and turns a valid provisioning payload into the activate token
 * screen, carrying along the bank passed in the arguments. initUiComponent sets up the toolbar,
 * limits decoding to QR codes and checks camera permission; initListener then starts continuous
 * decoding. Each decoded code pauses the scanner and goes to processQrCode, which either opens
 * ActivateTokenFragment or shows an error and resumes. Camera permission is requested through a
 * snackbar action, and resumeScanner restarts the view only when permission is granted.
 */
package com.ixnolin.mobiletoken.ui.scanqrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.ProvisioningToken;
import com.ixnolin.mobiletoken.ui.activatetoken.ActivateTokenFragment;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class QrCodeScanFragment extends BaseFragment implements QrCodeScanContract.View {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 1;
    private DecoratedBarcodeView mDecoratedBarcodeView;
    private View mViewRoot;
    private Bank mBank;
    private Snackbar mSnackbar;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mViewRoot = inflater.inflate(R.layout.fragment_scanqrcode, container, false);
        // Requires an arguments bundle; the bank is not used here except to pass it on to the next
        // screen.
        mBank = getArguments().getParcelable("bank");
        return mViewRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.restart);


    }

    /**
     * Every cast here requires the host activity to be MainActivity.
     */
    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).setUpBackButton();
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.scanqr_title));
        ((MainActivity) getActivity()).tabLayoutGone();

        mDecoratedBarcodeView = mViewRoot.findViewById(R.id.qrcodescanner_container);
        mDecoratedBarcodeView.setVisibility(View.VISIBLE);
        mDecoratedBarcodeView.setStatusText("");

        // Only QR_CODE is decoded, so other barcode types never reach the callback.
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE);
        mDecoratedBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Runs after the scanner view is found, since resumeScanner skips a null view.
        requestCameraPermission();

    }

    @Override
    public void initListener() {

        mDecoratedBarcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result != null) {
                    // Pausing first stops continuous decoding from delivering the same code again
                    // while it is processed; processQrCode resumes only on failure.
                    mDecoratedBarcodeView.pause();
                    processQrCode(result.toString());
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

    }

    private void processQrCode(String token) {
        Gson gson = new Gson();


        try {
            // Gson throws JsonSyntaxException for text that is not valid JSON for this type.
            // Example: a plain word in the QR throws and is caught below, while JSON that parses
            // but leaves cif null goes to the else branch; both show the wrong code error and
            // resume.
            ProvisioningToken result = gson.fromJson(token, ProvisioningToken.class);

            if (result != null && result.getCif() != null) {

                Bundle bundle = new Bundle();
                // The receiving fragment must read these same keys.
                bundle.putParcelable("provisioning token", result);
                bundle.putParcelable("bank", mBank);
                ActivateTokenFragment activateTokenFragment = new ActivateTokenFragment();
                activateTokenFragment.setArguments(bundle);
                FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), activateTokenFragment, R.id.framelayout_mainactivity_fragmentcontainer);
            } else {
                SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.qrcodescanner_wrongqrcodesnackbarerror), getContext());
                mDecoratedBarcodeView.resume();

            }
        } catch (JsonSyntaxException e) {
            SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.qrcodescanner_wrongqrcodesnackbarerror), getContext());
            mDecoratedBarcodeView.resume();
        }
    }

    private void requestCameraPermission() {

        if (ContextCompat.checkSelfPermission(MyApp.getInstance().getApplicationContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The snackbar's action button asks for the camera with REQUEST_PERMISSION; it is kept
            // so onPause can dismiss it.
            mSnackbar = SnackbarUtil.showSnackBarPermission(mViewRoot, "برای اسکن نیاز به دسترسی دوربین است "
                    , getContext(), "باشه", v -> requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION));
        } else {
            resumeScanner();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // permissions and grantResults are paired by index, and each denied entry shows the
            // denial error.
            for (int index = 0, len = permissions.length; index < len; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    SnackbarUtil.showSnackbarError(mViewRoot, getResources().getString(R.string.qrcodescanner_permissiondeny), getContext());
                }
            }
        }
        // Called for every request code; resumeScanner checks the permission again, so a denial
        // leaves the scanner stopped.
        resumeScanner();
    }

    private void resumeScanner() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && mDecoratedBarcodeView != null) {
            mDecoratedBarcodeView.resume();
            mDecoratedBarcodeView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onPause() {
        if (mDecoratedBarcodeView != null) {
            // Stops the camera whenever the screen is left and dismisses any pending permission
            // snackbar.
            mDecoratedBarcodeView.pause();
        }
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mDecoratedBarcodeView != null) {
            // Same null guard as onPause, in case the scanner view was never set up.
            mDecoratedBarcodeView.pause();
        }
        super.onStop();
    }

}
