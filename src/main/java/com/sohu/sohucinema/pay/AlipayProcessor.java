/*
 * Starts an Alipay payment for an order and reports its outcome to the listener. pay checks that
 * the Alipay client exists, then runs the SDK's blocking PayTask.pay on a new thread with an order
 * string built from the model. The raw result string is posted as a PAY_AD message to
 * InnerHandler, which wraps it in AlipayResult and calls handlePayResult on the handler's thread.
 */
package com.sohu.sohucinema.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;
import com.sohu.sohucinema.pay.util.MobileSecurePayHelper;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class AlipayProcessor extends PayProcessor {
	private static final int PAY_AD = 1;
	private static final String TAG = "AlipayProcesserNew";
	/**
	 * Activity given at construction; pay uses it only for the client check, while the SDK call
	 * uses the Activity passed to pay.
	 */
	private Activity activity;
	
	private Thread mThread;
	private AlipayTask mTask;

	/**
	 * Handler's no-arg constructor binds it to the Looper of the thread that builds the processor,
	 * so construction needs a thread with a Looper, and results are delivered there.
	 */
	private InnerHandler mHandler;

	public AlipayProcessor(Activity activity) {
		this.activity = activity;
		mHandler = new InnerHandler(this);
	}

	@SuppressLint("HandlerLeak")
	private static class InnerHandler extends Handler {
		private WeakReference<AlipayProcessor> activityReference;

		public InnerHandler(AlipayProcessor alipayProcesserNew) {
			activityReference = new WeakReference<AlipayProcessor>(alipayProcesserNew);
		}

		@Override
		public void handleMessage(Message msg) {
			AlipayProcessor alipayProcesserNew = activityReference.get();
			if (alipayProcesserNew != null) {
				switch (msg.what) {
				case AlipayProcessor.PAY_AD: {
					AlipayResult result = new AlipayResult((String) msg.obj);
					alipayProcesserNew.handlePayResult(result);
					break;
				}
				default:
					break;
				}
			}
		}

	}

	@Override
	protected boolean isSupport() {
		return true;
	}

	@Override
	public void pay(PayNewOrderModel order,Activity context) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity); 
		boolean isMobile_spExist = mspHelper.isMobile_spExist();
		// Without the client no thread starts, and the listener, if set, gets only
		// onPayNotInstall.
		if (!isMobile_spExist) {
			if (listener != null) {
				listener.onPayNotInstall();
			}
			return;
		}

		// PayTask.pay blocks until the user finishes, so it runs off the calling thread; each call
		// starts a fresh thread and overwrites mThread.
		mThread = new Thread(new AlipayRunnable(context, order));
		mThread.start();
	}
	
	
	
	class AlipayRunnable implements Runnable{
		private Activity context;
		private PayNewOrderModel model;
		
		public AlipayRunnable(Activity context, PayNewOrderModel model) {
			this.context = context;
			this.model = model;
		}
		
		@Override
		public void run() {
			PayTask alipay = new PayTask(context);
			final String info = getNewOrderInfo(model);
            final String result = alipay.pay(info);

            Message msg = new Message();
            msg.what = AlipayProcessor.PAY_AD;
            msg.obj = result;
            // Sends the result back to mHandler's thread instead of calling handlePayResult from
            // the worker thread.
            mHandler.sendMessage(msg);
			
			
		}
	}
	
	
	
	/**
	 * Same steps as AlipayRunnable, run as an AsyncTask with the order as its first argument.
	 */
	class AlipayTask extends AsyncTask<PayNewOrderModel, Void, Void> {
		private Activity context;
		
		public AlipayTask(Activity context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(PayNewOrderModel... order) {
			PayTask alipay = new PayTask(context);
			PayNewOrderModel model = order[0];
			final String info = getNewOrderInfo(model);
            final String result = alipay.pay(info);

            Message msg = new Message();
            msg.what = AlipayProcessor.PAY_AD;
            msg.obj = result;
            mHandler.sendMessage(msg);
			return null;
		}

	}

	@Override
	public void handlePayResult(IPayResult result) {
		if (listener != null) {
			// A null listener, or any status other than the five listed, produces no callback.
			switch (result.getResultStatus()) {
			case 9000:
				listener.onPaySuccess();
				break;
			case 4000:
				listener.onPayFailed();
				break;
			case 6001:
				listener.onPayCancelled();
				break;
			case 6002:
				listener.onPayNetError();
				break;
			case 8000:
				listener.onPayDealing();
				break;
			default:
				break;
			}
		}
	}

	// 支付生成订单
	private String getNewOrderInfo(PayNewOrderModel model) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(model.getPartner());
		sb.append("\"&seller_id=\"");
		sb.append(model.getSeller_id());
		sb.append("\"&out_trade_no=\"");
		sb.append(model.getOut_trade_no());
		sb.append("\"&subject=\"");
		sb.append(model.getSubject());
		sb.append("\"&body=\"");
		sb.append(model.getBody());
		sb.append("\"&total_fee=\"");
		sb.append(model.getTotal_fee());
		sb.append("\"&notify_url=\"");
		sb.append(model.getNotify_url());

		sb.append("\"&service=\"");
		sb.append(model.getService());
		sb.append("\"&payment_type=\"");
		sb.append(model.getPayment_type());
		sb.append("\"&_input_charset=\"");
		sb.append(model.get_input_charset());

		sb.append("\"&sign=\"");
		sb.append(model.getSign());
		sb.append("\"&sign_type=\"");
		sb.append(model.getSign_type());
		sb.append("\"");
		return new String(sb);
	}

	// 旧版本订单格式，未使用
	private String getNewOrderInfoOld(PayNewOrderModel model) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(model.getPartner());
		sb.append("\"&seller=\"");
		sb.append(model.getSeller());
		sb.append("\"&out_trade_no=\"");
		sb.append(model.getOut_trade_no());
		sb.append("\"&subject=\"");
		sb.append(model.getSubject());
		sb.append("\"&body=\"");
		sb.append(model.getBody());
		sb.append("\"&total_fee=\"");
		sb.append(model.getTotal_fee());
		sb.append("\"&notify_url=\"");
		sb.append(model.getNotify_url());
		sb.append("\"&sign=\"");
		sb.append(model.getSign());
		sb.append("\"&sign_type=\"");
		sb.append(model.getSign_type());
		sb.append("\"");
		return new String(sb);
	}

	

}
