/*
 * Decides how an embedded WebView handles TLS errors and links that leave the page. On an SSL
 * error, onReceivedSslError loads the CA bundled as a raw resource and pulls the server
 * certificate out of the error through getX509Certificate. It proceeds only when the sole problem
 * is an untrusted issuer and that CA's key verifies the certificate; every other case gets the
 * default WebViewClient handling. Both shouldOverrideUrlLoading overloads funnel into
 * overrideUrlLoading, which hands tel:, mailto: and sms: links to other apps through the fragment
 * and otherwise returns the superclass's answer.
 */
package com.talnevia.fashion.analytics;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.talnevia.fashion.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import io.reactivex.disposables.CompositeDisposable;

public final class CertWebViewClient extends WebViewClient
{
	private final CompositeDisposable compositeDisposable;
	private final Fragment fragment;
	
	/**
	 * Reads the DER bytes kept under the "x509-certificate" key of the certificate's saved state
	 * and parses them as X.509. A missing entry or unparsable bytes give null, which makes
	 * onReceivedSslError fall back to the default handling.
	 */
	private static Certificate getX509Certificate(SslCertificate sslCertificate)
	{
		Bundle bundle = SslCertificate.saveState(sslCertificate);
		byte[] bytes = bundle.getByteArray("x509-certificate");
		if (bytes == null)
		{
			return null;
		}
		else
		{
			try
			{
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				return certFactory.generateCertificate(new ByteArrayInputStream(bytes));
			}
			catch (CertificateException ignored)
			{
				return null;
			}
		}
	}
	
	/**
	 * The superclass answer arrives as result and is returned unchanged for a null URL or any
	 * other scheme. A matched scheme returns true, so the WebView does not try to load that link
	 * itself.
	 */
	private boolean overrideUrlLoading(String url, boolean result)
	{
		if (url != null)
		{
			if (url.startsWith("tel:"))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				this.fragment.startActivity(intent);
				return true;
			}
			if (url.startsWith("mailto:"))
			{
				// Only the To address of the link is carried over, as the single EXTRA_EMAIL
				// recipient; any subject or body in the mailto: link is not passed on.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/octet-stream");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {MailTo.parse(url).getTo()});
				this.fragment.startActivity(intent);
				return true;
			}
			if (url.startsWith("sms:"))
			{
				this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		}
		return result;
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		try
		{
			CertificateFactory certFactory;
			InputStream caInput;
			Certificate ca;
			certFactory = CertificateFactory.getInstance("X.509");
			// The CA is parsed again from R.raw.certca on every SSL error rather than kept between
			// calls.
			caInput = view.getContext().getResources().openRawResource(R.raw.certca);
			ca = certFactory.generateCertificate(caInput);
			caInput.close();
			
			final Certificate certificate = getX509Certificate(error.getCertificate());
			// only a certificate whose one fault is that the device does not trust its CA; a wrong
			// host or a date outside its validity is refused whoever signed it
			if ((certificate != null) && (ca != null) && (error.getPrimaryError() == SslError.SSL_UNTRUSTED)
					&& !error.hasError(SslError.SSL_IDMISMATCH) && !error.hasError(SslError.SSL_EXPIRED)
					&& !error.hasError(SslError.SSL_NOTYETVALID))
			{
				try
				{
					// accept only certificates signed by the bundled CA
					certificate.verify(ca.getPublicKey());
					// verify checks the server certificate's signature directly against the CA's
					// key, so only a certificate issued by that CA itself reaches this call, which
					// lets this one load continue.
					handler.proceed();
					return;
				}
				catch (CertificateException e)
				{
					super.onReceivedSslError(view, handler, error);
					e.printStackTrace();
					return;
				}
				catch (NoSuchAlgorithmException e)
				{
					super.onReceivedSslError(view, handler, error);
					e.printStackTrace();
					return;
				}
				catch (InvalidKeyException e)
				{
					super.onReceivedSslError(view, handler, error);
					e.printStackTrace();
					return;
				}
				catch (NoSuchProviderException e)
				{
					super.onReceivedSslError(view, handler, error);
					e.printStackTrace();
					return;
				}
				catch (SignatureException e)
				{
					super.onReceivedSslError(view, handler, error);
					e.printStackTrace();
					return;
				}
			}
			
			// Reached when the certificate or CA is missing, or when the error carries any fault
			// besides an untrusted issuer.
			super.onReceivedSslError(view, handler, error);
		}
		catch (Throwable t)
		{
			// checked exceptions from loading the bundled CA pass through unchanged
			throw sneakyThrow(t);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		// A null request becomes the string "null", which matches no scheme, so only the
		// superclass answer is returned.
		String url = String.valueOf(request != null ? request.getUrl() : null);
		return overrideUrlLoading(url, super.shouldOverrideUrlLoading(view, request));
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return overrideUrlLoading(url, super.shouldOverrideUrlLoading(view, url));
	}
	
	public CertWebViewClient(Fragment fragment)
	{
		super();
		this.fragment = fragment;
		this.compositeDisposable = new CompositeDisposable();
	}
	
	/**
	 * The cast to the type parameter is unchecked and erased, so any Throwable, checked or not, is
	 * thrown as it is. The RuntimeException return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
