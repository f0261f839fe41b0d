/*
 * Runs the checkout step where the user picks a delivery method and a payment method from one
 * list. The orderInfo deliveries and payments are shown in methodsList through methodAdapter,
 * under a CartPageIndicatorView header. Choosing a delivery clears any payment choice, may open
 * BranchActivity, and stores ids in the orderInfo response. A payment can be chosen only once a
 * delivery type is set. The chosen ids are also kept in instance-state fields, which
 * prepareMethods writes back into orderInfo when it has lost them. next() checks the choices with
 * canNext, sends tracking events and posts CartChangeStepEvent(2).
 */
package com.jalvivio.fragment;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvivio.activity.BranchActivity_;
import com.jalvivio.adapter.MethodAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.CartPageIndicatorView;
import com.jalvivio.view.CartPageIndicatorView_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_card)
@OptionsMenu(R.menu.card)
public class CartDeliveryFragment extends AbstractCartFragment {

    @ViewById(R.id.method_list)
    ListView methodsList;

    @Bean
    MethodAdapter methodAdapter;

    /**
     * Header built in prepareView and bound in update, so update must not run before prepareView.
     */
    private CartPageIndicatorView mCartPageIndicatorView;

    /**
     * The value -1 means nothing is kept. prepareMethods restores a kept id only when orderInfo
     * has no matching id.
     */
    @InstanceState
    int paymentMethodId = -1;
    @InstanceState
    int deliveryMethodId = -1;
    /**
     * Branch id mirrored from orderInfo in prepareMethods, so a branch picked in BranchActivity
     * survives recreation.
     */
    @InstanceState
    String deliveryBranchId = null;

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT);
    }

    /**
     * Binds the indicator to step index 1 (this step) and then re-applies the kept selections and
     * rebinds the list through prepareMethods.
     */
    @Override
    protected void update() {
        super.update();
        mCartPageIndicatorView.bind(1);
        prepareMethods();
    }

    /**
     * Does nothing when canNext fails, because canNext has already shown the reason as a toast.
     * Otherwise it tracks the selected payment and delivery as checkout option 2, skipping
     * whichever is null, and moves to step 2.
     */
    @OptionsItem(R.id.action_next)
    public void next() {
        if (canNext()) {

            OrderInfoResponse.Delivery delivery = orderInfo.getSelectedDelivery();
            OrderInfoResponse.Payment payment = orderInfo.getSelectedPayment();

            if (payment != null) {
                trackers.event(
                        Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT).addParams(
                                TrackParams.Cart.checkoutOptions(
                                        2,
                                        payment.getName()
                                )
                        ),
                        Trackers.Category.PAYMENT,
                        Trackers.Action.USE,
                        payment.getName()
                );
            }

            if (delivery != null) {
                trackers.event(
                        Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT).addParams(
                                TrackParams.Cart.checkoutOptions(
                                        2,
                                        delivery.getName()
                                )
                        ),
                        Trackers.Category.DELIVERY,
                        Trackers.Action.USE,
                        delivery.getName()
                );
            }

            // move on to the next cart step
            jalvivioBus.post(new CartChangeStepEvent(2));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Replaces the next item's title with its translated text each time the menu is prepared.
        Translations.translateMenu(getActivity(), menu, R.id.action_next, R.string.general_action_next);
    }

    @Override
    public void prepareView() {
        // The superclass setup runs first, then annotated fields are translated, then the header
        // is built. The header must exist before addHeaderView.
        super.prepareView();
        Translations.translateAnnotations(getActivity(), this);
        mCartPageIndicatorView = CartPageIndicatorView_.build(getActivity());
        mCartPageIndicatorView.setListener(new CartPageIndicatorView.OnIndicatorIconClickListener() {
            @Override
            public void onIndicatorIconClick(int nextStep) {
                // Steps below 1 are posted without checks, for example 0 goes back. Step 2 is
                // posted only if canNext passes, and any other value, such as 1 or 3, is ignored.
                if (1 > nextStep) {
                    jalvivioBus.post(new CartChangeStepEvent(nextStep));
                } else if (2 == nextStep && canNext()) {
                    jalvivioBus.post(new CartChangeStepEvent(nextStep));
                }
            }
        });
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        methodsList.addHeaderView(mCartPageIndicatorView);
        methodsList.setAdapter(methodAdapter);
        methodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition on the ListView accounts for the header offset. A tap on the
                // header yields a non-Method item and is ignored by the instanceof checks.
                Object o = adapterView.getItemAtPosition(position);

                if (o instanceof OrderInfoResponse.Method) {
                    OrderInfoResponse.Method method = (OrderInfoResponse.Method) o;

                    if (method instanceof OrderInfoResponse.Delivery) {
                        selectDelivery((OrderInfoResponse.Delivery) method);
                    } else if (method instanceof OrderInfoResponse.Payment) {
                        selectPayment((OrderInfoResponse.Payment) method);
                    }
                }
            }
        });
    }

    /**
     * Refuses a payment until a delivery type id is set and shows a toast instead. Tapping an
     * already selected payment changes nothing. Both cases still refresh the list and post
     * CartUpdateEvent.
     */
    private void selectPayment(OrderInfoResponse.Payment payment) {
        if (!payment.isSelected()) {
            if (orderInfo.getResponse().getDeliveryTypeId() != null) {

                markMethodAsSelected(payment);
                orderInfo.getResponse().setPaymentId(payment.getId());

                trackers.event(
                        Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT),
                        Trackers.Category.PAYMENT,
                        Trackers.Action.CLICK,
                        payment.getName()
                );
            } else {
                Toast.makeText(getActivity(), getApiText(R.string.order_delivery_payment_validation_delivery), Toast.LENGTH_SHORT).show();
            }

        }

        methodAdapter.notifyDataSetChanged();

        // update data
        jalvivioBus.post(new CartUpdateEvent());
    }

    private void selectDelivery(OrderInfoResponse.Delivery delivery) {

        markMethodAsSelected(delivery);

        // Passing a null id deselects every payment. Together with paymentMethodId and
        // setPaymentId(null) below, this forces the payment to be picked again after any delivery
        // change; prepareMethods would otherwise restore the kept paymentMethodId.
        markMethodAsSelected(OrderInfoResponse.Payment.class, null);
        paymentMethodId = -1;

        // With no branches, the branch id and branch object in the response and the kept field are
        // all cleared, so prepareMethods cannot restore a stale branch. Otherwise the old branch
        // stays until BranchActivity supplies a new one.
        if (!delivery.hasBranches()) {
            orderInfo.getResponse().setDeliveryBranchId(null);
            orderInfo.getResponse().setBranch(null);
            deliveryBranchId = null;
        }

        orderInfo.getResponse().setDeliveryTypeId(delivery.getId());

        trackers.event(
                Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT),
                Trackers.Category.DELIVERY,
                Trackers.Action.CLICK,
                delivery.getName()
        );

        if (delivery.hasBranches()) {
            // Opens the branch picker with this delivery's id and name as title. The chosen branch
            // is read back later through orderInfo.getDeliveryBranchId in prepareMethods.
            BranchActivity_.intent(getActivity()).delivery(delivery.getId()).title(delivery.getName()).start();
        }

        // The response payment id is cleared to match the deselection done above.
        orderInfo.getResponse().setPaymentId(null);

        methodAdapter.notifyDataSetChanged();

        jalvivioBus.post(new CartUpdateEvent(false, true));
    }

    private void markMethodAsSelected(OrderInfoResponse.Method method) {
        // Uses the runtime class, which the overload below compares with == against Payment and
        // Delivery.
        markMethodAsSelected(method.getClass(), method.getId());
    }

    /**
     * Picks the payment or delivery list by exact class and stores a non-null id in the matching
     * kept field. It then sets selected only on the item whose id equals id. For example, id 5
     * among 3, 5 and 7 selects just 5, while a null id matches none and clears them all. Any other
     * class leaves the list empty, so nothing changes.
     */
    private void markMethodAsSelected(Class<? extends OrderInfoResponse.Method> methodClass, Integer id) {
        List<? extends OrderInfoResponse.Method> methods = new ArrayList<>();
        if (methodClass == OrderInfoResponse.Payment.class) {
            methods = orderInfo.getPayments();
            if(id != null)
                paymentMethodId = id;
        } else if (methodClass == OrderInfoResponse.Delivery.class) {
            methods = orderInfo.getDeliveries();
            if(id != null)
                deliveryMethodId = id;
        }

        for (OrderInfoResponse.Method item : methods) {
            item.setSelected(item.getId().equals(id));
        }
    }


    @Override
    protected boolean canNext() {
        // Checks run in order: both ids missing, delivery missing, payment missing, then a
        // required branch missing. Only the first failure shows a toast. A missing branch also
        // reopens BranchActivity for the current delivery.
        boolean canNext = false;

        Integer deliveryId = orderInfo.getDeliveryId();
        OrderInfoResponse.Delivery delivery = orderInfo.getDelivery(deliveryId);
        // This local shadows the field and reads orderInfo, not the kept value.
        String deliveryBranchId = orderInfo.getDeliveryBranchId();

        if (deliveryId == null && orderInfo.getPaymentId() == null) {
            Toast.makeText(getActivity(), getApiText(R.string.order_delivery_payment_validation_delivery_payment), Toast.LENGTH_SHORT).show();
        } else if (deliveryId == null) {
            Toast.makeText(getActivity(), getApiText(R.string.order_delivery_payment_validation_delivery), Toast.LENGTH_SHORT).show();
        } else if (orderInfo.getPaymentId() == null) {
            Toast.makeText(getActivity(), getApiText(R.string.order_delivery_payment_validation_payment), Toast.LENGTH_SHORT).show();
        } else if (delivery.hasBranches() && deliveryBranchId == null) {
            Toast.makeText(getActivity(), getApiText(R.string.order_delivery_payment_validation_store), Toast.LENGTH_SHORT).show();
            BranchActivity_.intent(getActivity()).delivery(deliveryId).start();
        } else {
            canNext = true;
        }

        return canNext;
    }

    /**
     * Restores kept choices into orderInfo. For example, if deliveryMethodId is 4 and orderInfo
     * has no delivery id, the type id becomes 4 and delivery 4 is marked selected; payment is
     * handled the same way.
     */
    private void prepareMethods() {
        // check after rotate
        if (deliveryMethodId != -1 && orderInfo.getDeliveryId() == null) {
            orderInfo.getResponse().setDeliveryTypeId(deliveryMethodId);
            markMethodAsSelected(OrderInfoResponse.Delivery.class, deliveryMethodId);
        }
        if (paymentMethodId != -1 && orderInfo.getPaymentId() == null) {
            orderInfo.getResponse().setPaymentId(paymentMethodId);
            markMethodAsSelected(OrderInfoResponse.Payment.class, paymentMethodId);
        }

        // The kept branch is pushed into orderInfo only if it has none. orderInfo's branch, such
        // as one just picked in BranchActivity, is then copied back into the field, and the order
        // matters.
        if (deliveryBranchId != null && orderInfo.getDeliveryBranchId() == null) {
            orderInfo.getResponse().setDeliveryBranchId(deliveryBranchId);
        }

        // check after branch activity start
        if (orderInfo.getDeliveryBranchId() != null) {
            deliveryBranchId = orderInfo.getDeliveryBranchId();
        }

        // The adapter is rebound after the selected flags are set, so the list shows them.
        methodAdapter.bind(orderInfo.getDeliveries(), orderInfo.getPayments());
    }

}
