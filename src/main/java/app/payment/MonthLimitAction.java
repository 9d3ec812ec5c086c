package app.payment;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

/**
 * OK button of the monthly spending cap popup: only closes it.
 */
public class MonthLimitAction extends ButtonAction {
    public final PaymentController payment;

    public MonthLimitAction(PaymentController payment, MainController controller) {
        super(controller);
        this.payment = payment;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
