/*
 * Maps layout resource ids and view tag strings to the binding classes for this app's layouts, and
 * binding property ids to their names. getLayoutId turns a tag such as "layout/widget_toolbar_0"
 * into a layout id, returning 0 when nothing matches. getDataBinder takes such an id plus a root
 * view and returns the matching binding by calling that class's static bind. convertBrIdToString
 * reads a static name table whose order mirrors the BR constants. No state is held besides that
 * table.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;
    public DataBinderMapper() {
    }
    /**
     * Each of the 14 known layout ids yields a binding built by that class's bind(view,
     * bindingComponent). Any other id, including the 0 that getLayoutId returns for an unknown
     * tag, falls through and returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
        int layoutId) {
        // Stays null; it is returned only when no case matched.
        ViewDataBinding binding = null;
        switch(layoutId) {
            case com.quaveria.wilo.R.layout.activity_address_picker:
                return com.quaveria.wilo.databinding.ActivityAddressPickerBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_authenticator:
                return com.quaveria.wilo.databinding.ActivityAuthenticatorBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_code_checker:
                return com.quaveria.wilo.databinding.ActivityCodeCheckerBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_installation_info:
                return com.quaveria.wilo.databinding.ActivityInstallationInfoBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_installation_maker:
                return com.quaveria.wilo.databinding.ActivityInstallationMakerBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_installations_list:
                return com.quaveria.wilo.databinding.ActivityInstallationsListBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.activity_territory:
                return com.quaveria.wilo.databinding.ActivityTerritoryBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.dialog_fragment_address_picker:
                return com.quaveria.wilo.databinding.DialogFragmentAddressPickerBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.dialog_fragment_qr_code_reader:
                return com.quaveria.wilo.databinding.DialogFragmentQrCodeReaderBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.fragment_territory_item:
                return com.quaveria.wilo.databinding.FragmentTerritoryItemBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.fragment_territory_list:
                return com.quaveria.wilo.databinding.FragmentTerritoryListBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.widget_activity_installation_maker_photos_item:
                return com.quaveria.wilo.databinding.WidgetActivityInstallationMakerPhotosItemBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.widget_activity_installations_list_item:
                return com.quaveria.wilo.databinding.WidgetActivityInstallationsListItemBinding.bind(view, bindingComponent);
            case com.quaveria.wilo.R.layout.widget_toolbar:
                return com.quaveria.wilo.databinding.WidgetToolbarBinding.bind(view, bindingComponent);
        }
        return binding;
    }

    /**
     * Returns null for every id, so a layout with several root views never gets a binding from
     * this mapper.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
        int layoutId) {
        return null;
    }
    /**
     * The switch on hashCode narrows the tag to a single candidate, and the equals check then
     * confirms it, since different strings can share a hash. A null tag returns 0 at once. So does
     * a tag whose hash matches no case, or that fails its equals check, so callers can treat 0 as
     * "no layout".
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // String.hashCode is fixed by the Java specification, so these case constants give the
        // same result on every run and device.
        final int code = tag.hashCode();
        switch(code) {
            case -2016450023: {
                // When another string happens to share this hash, the check fails and break leads
                // to the final return 0, not to a wrong layout.
                if(tag.equals("layout/activity_installation_info_0")) {
                    return com.quaveria.wilo.R.layout.activity_installation_info;
                }
                break;
            }
            case -1847935801: {
                if(tag.equals("layout/dialog_fragment_address_picker_0")) {
                    return com.quaveria.wilo.R.layout.dialog_fragment_address_picker;
                }
                break;
            }
            case -1492967968: {
                if(tag.equals("layout/activity_territory_0")) {
                    return com.quaveria.wilo.R.layout.activity_territory;
                }
                break;
            }
            case -1430873697: {
                if(tag.equals("layout/activity_code_checker_0")) {
                    return com.quaveria.wilo.R.layout.activity_code_checker;
                }
                break;
            }
            case -1352057547: {
                if(tag.equals("layout/activity_address_picker_0")) {
                    return com.quaveria.wilo.R.layout.activity_address_picker;
                }
                break;
            }
            case -1224058573: {
                if(tag.equals("layout/fragment_territory_item_0")) {
                    return com.quaveria.wilo.R.layout.fragment_territory_item;
                }
                break;
            }
            case -1147906050: {
                if(tag.equals("layout/fragment_territory_list_0")) {
                    return com.quaveria.wilo.R.layout.fragment_territory_list;
                }
                break;
            }
            case -1042438535: {
                if(tag.equals("layout/activity_authenticator_0")) {
                    return com.quaveria.wilo.R.layout.activity_authenticator;
                }
                break;
            }
            case 801766651: {
                if(tag.equals("layout/activity_installation_maker_0")) {
                    return com.quaveria.wilo.R.layout.activity_installation_maker;
                }
                break;
            }
            case 907156741: {
                if(tag.equals("layout/widget_activity_installations_list_item_0")) {
                    return com.quaveria.wilo.R.layout.widget_activity_installations_list_item;
                }
                break;
            }
            case 1641610309: {
                if(tag.equals("layout/dialog_fragment_qr_code_reader_0")) {
                    return com.quaveria.wilo.R.layout.dialog_fragment_qr_code_reader;
                }
                break;
            }
            case 2071577952: {
                if(tag.equals("layout/activity_installations_list_0")) {
                    return com.quaveria.wilo.R.layout.activity_installations_list;
                }
                break;
            }
            case 2127234172: {
                if(tag.equals("layout/widget_activity_installation_maker_photos_item_0")) {
                    return com.quaveria.wilo.R.layout.widget_activity_installation_maker_photos_item;
                }
                break;
            }
            case 2142188662: {
                if(tag.equals("layout/widget_toolbar_0")) {
                    return com.quaveria.wilo.R.layout.widget_toolbar;
                }
                break;
            }
        }
        return 0;
    }
    /**
     * An index outside 0..14 returns null instead of throwing. For example, id 12 gives "qrCode",
     * the same value as BR.qrCode.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    private static class InnerBrLookup {
        /**
         * Position is the id: index i must hold the name whose BR constant equals i, so both lists
         * have to change together.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"address"
            ,"clientName"
            ,"clientPhone"
            ,"date"
            ,"description"
            ,"latLng"
            ,"listener"
            ,"login"
            ,"model"
            ,"name"
            ,"password"
            ,"qrCode"
            ,"status"
            ,"vendorCode"};
    }
}
