/*
 * Adds two request steps to the scene data manager, chosen by the step name given to fetchData.
 * The shared data manager is first bound to the step, context and request decorator. "test" only
 * copies the caller's "param" value into a parameter object and sends nothing. "tv" sends a fixed
 * GET form request whose reply MyDataSeprator splits. Any other step goes to the superclass.
 */
package cn.fentanex.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.fentanex.framework.protocal.DataManager;
import cn.fentanex.framework.protocal.SceneDataManager;

import com.evlerio.common.lib.OrderJSON.OrderJSONException;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

public class MySenceDataManager extends SceneDataManager {

	public MySenceDataManager(Context context, Activity mActivity) {
		super(context, mActivity);
	}
	
	@Override
	public boolean fetchData(String step, Bundle condition, DataManager.CACHEOPR opr) {
		boolean rst = false;

		getDataManager().setContext(step, getmContext(), getmRequestDecorator());

		OrderJSONObject jparam = new OrderJSONObject();
		// step must not be null, since equals is called on it.
		if (step.equals("test")) {
			try {
				jparam.put("param", condition.get("param"));
			} catch (OrderJSONException e) {
				e.printStackTrace();
			}
			rst = true;
		} else if (step.equals("tv")) {
			try {
				jparam.put("action", "get");
				jparam.put("subset", "10");
				jparam.put("category", "equip");
				jparam.put("outcome", "show");
			} catch (OrderJSONException e) {
				e.printStackTrace();
			}
			getDataManager().submitFormRequest(jparam, opr, new MyDataSeprator(), DataManager.SUB_TYPE.GET);
			rst = true;
		} else {
			rst = super.fetchData(step, condition, opr);
		}
		return rst;
	}
}
