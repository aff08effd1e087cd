/*
 * Sends the account requests (email check, login, profile and device updates, registration,
 * autologin, alias routing, password reminder, support petitions and segments) to endpoints named
 * in R.xml.il_config. Each method builds an OkHttpConnector with an action path read from the
 * config, form parameters and an Accept-Language header from the current locale tag. It registers
 * success and error callbacks that both pass the response to the same AccountInterfaceService
 * method. The service therefore tells success from failure only by the response contents. When the
 * key argument is null or empty, most methods skip the request and call the service at once, on
 * the caller's thread, with OkHttpConnector.createErrorResponse().
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.AccountInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ILAccountApi {

    /**
     * Created eagerly when the class loads. The private constructor keeps getInstance the only way
     * to obtain it.
     */
    private static ILAccountApi instance = new ILAccountApi();

    private ILAccountApi() {
    }

    public static ILAccountApi getInstance() {
        return instance;
    }

    /**
     * An empty or null email never reaches the network. The service gets a locally built error
     * response through the same onCheckEmailAvailable method.
     */
    public void checkEmailAvailable(String email, final AccountInterfaceService service) {
        if (email != null && !email.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.checkEmailAvailable"))
                    .addParam("consumerId", email)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCheckEmailAvailable(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCheckEmailAvailable(response);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            // This runs synchronously, before checkEmailAvailable returns, unlike the request path
            // where the reply arrives later through the connector.
            service.onCheckEmailAvailable(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * The login also asks for the consumer's points balance and a fixed list of profile attributes
     * to come back with the response.
     */
    public void login(String consumerId, String password, final AccountInterfaceService service) {
        if (consumerId != null && !consumerId.equals("")) {

            String[] att;
            // Portuguese uses a different sex attribute name. With language "pt",
            // consumerAttributes[3] is "sexoPT"; in every other language it is "sexo".
            if (References.getInstance().getLanguage().equals("pt")) {
                att = new String[]{"nombre", "apellido_1", "idioma_comunicaciones", "sexoPT", "fecha_nacimiento", "codigo_postal"};
            } else {
                att = new String[]{"nombre", "apellido_1", "idioma_comunicaciones", "sexo", "fecha_nacimiento", "codigo_postal"};
            }
            OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.login"))
                    .addParam("consumerId", consumerId)
                    .addParam("consumerPassword", password)
                    .addParam("consumerPointsBalance", "1")
                    .addParam("consumerClassification", "0")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onLogin(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onLogin(response);
                            return null;
                        }
                    });
            // Each attribute becomes an indexed parameter. For example, att[0] is sent as
            // consumerAttributes[0]=nombre, up to consumerAttributes[5]=codigo_postal.
            for (int i = 0; i < att.length; i++) {
                bldr.addParam("consumerAttributes[" + i + "]", att[i]);
            }

            OkHttpConnector connector = bldr.build();
            connector.execute();
        } else {
            service.onLogin(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * The token is sent as consumerId. consumerValues[i] pairs with consumerAttributes[i], so the
     * value order and attribute order must stay aligned.
     */
    public void modifyDetails(String token, final String surname, final String sex, final String postalCode, final String birthDate, final AccountInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails"))
                    .addParam("consumerId", token)
                    .addParam("consumerValues[0]", surname)
                    .addParam("consumerValues[1]", postalCode)
                    .addParam("consumerValues[2]", birthDate)
                    .addParam("consumerValues[3]", sex)
                    .addParam("consumerAttributes[0]", "apellido_1")
                    .addParam("consumerAttributes[1]", "codigo_postal")
                    .addParam("consumerAttributes[2]", "fecha_nacimiento")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // The values are passed back as surname, postalCode, birthDate, sex,
                            // which is the request's value order rather than this method's
                            // parameter order.
                            service.onModifyDetails(response, surname, postalCode, birthDate, sex);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onModifyDetails(response, surname, postalCode, birthDate, sex);
                            return null;
                        }
                    });
            // The fourth attribute is added after the builder chain because its name depends on
            // the language ("sexoPT" for "pt", otherwise "sexo"). It pairs with consumerValues[3],
            // which is sex.
            bldr.addParam("consumerAttributes[3]", (References.getInstance().getLanguage().equals("pt")) ? "sexoPT" : "sexo");
            OkHttpConnector connector = bldr.build();
            connector.execute();
        } else {
            service.onModifyDetails(OkHttpConnector.createErrorResponse(), surname, postalCode, birthDate, sex);

        }
    }

    /**
     * Uses the same modifyDetails action as profile edits and stores six device attributes on the
     * consumer, each value matched to the attribute at the same index.
     */
    public void updateDeviceDetails(String token, final String deviceToken, final String deviceBrand, final String deviceOSVersion, final String appVersion, final String deviceModel, final String deviceOs, final AccountInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails"))
                    .addParam("consumerId", token)
                    .addParam("consumerAttributes[0]", "mob_token")
                    .addParam("consumerAttributes[1]", "mob_manufacturer")
                    .addParam("consumerAttributes[2]", "mob_version_os")
                    .addParam("consumerAttributes[3]", "mob_version_app")
                    .addParam("consumerAttributes[4]", "mob_model")
                    .addParam("consumerAttributes[5]", "mob_platform")
                    .addParam("consumerValues[0]", deviceToken)
                    .addParam("consumerValues[1]", deviceBrand)
                    .addParam("consumerValues[2]", deviceOSVersion)
                    .addParam("consumerValues[3]", appVersion)
                    .addParam("consumerValues[4]", deviceModel)
                    .addParam("consumerValues[5]", deviceOs)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // The values are echoed back to the service in request order, without
                            // deviceOs.
                            service.onUpdateDeviceDetails(response, deviceToken, deviceBrand, deviceOSVersion, appVersion, deviceModel);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onUpdateDeviceDetails(response, deviceToken, deviceBrand, deviceOSVersion, appVersion, deviceModel);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onUpdateDeviceDetails(OkHttpConnector.createErrorResponse(), deviceToken, deviceBrand, deviceOSVersion, appVersion, deviceModel);

        }
    }

    /**
     * Registration requires a double opt-in and fills nine indexed attribute/value pairs. Values 1
     * and 4 are always "si", and value 2 comes from sendEmails.
     */
    public void register(String email, String password, String name, String surname, String pswRepeat, String birthDate, String sex, String postalCode, String idioma, String externalId, boolean sendEmails, final AccountInterfaceService service) {
        if (email != null && !email.equals("")) {
            OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.register"))
                    .addParam("consumerId", email)
                    .addParam("consumerPassword", password)
                    .addParam("doubleOptinRequired", "1")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onRegister(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onRegister(response);
                            return null;
                        }
                    });
            bldr.addParam("consumerAttributes[0]", "nombre");
            bldr.addParam("consumerAttributes[1]", "acepta_LOPD");
            bldr.addParam("consumerAttributes[2]", "publicidad_GDPR");
            bldr.addParam("consumerAttributes[3]", "idioma_comunicaciones");
            bldr.addParam("consumerAttributes[4]", "SOY_MAYOR_EDAD");
            bldr.addParam("consumerAttributes[5]", "apellido_1");
            bldr.addParam("consumerAttributes[6]", "fecha_nacimiento");
            bldr.addParam("consumerAttributes[7]", "codigo_postal");
            // Attribute 8 is "sexoPT" when the language is "pt" and "sexo" otherwise. It pairs
            // with consumerValues[8], which is sex.
            bldr.addParam("consumerAttributes[8]", (References.getInstance().getLanguage().equals("pt")) ? "sexoPT" : "sexo");
            bldr.addParam("consumerValues[0]", name);
            bldr.addParam("consumerValues[1]", "si");
            // The flag is sent as text. true gives consumerValues[2]=si and false gives
            // consumerValues[2]=no, paired with publicidad_GDPR.
            if (sendEmails)
                bldr.addParam("consumerValues[2]", "si");
            else
                bldr.addParam("consumerValues[2]", "no");
            bldr.addParam("consumerValues[3]", idioma);
            bldr.addParam("consumerValues[4]", "si");
            bldr.addParam("consumerValues[5]", surname);
            bldr.addParam("consumerValues[6]", birthDate);
            bldr.addParam("consumerValues[7]", postalCode);
            bldr.addParam("consumerValues[8]", sex);
            // sourceExternalId is sent only for a non-empty externalId. Null and "" both omit the
            // parameter.
            if (externalId != null && !externalId.equals(""))
                bldr.addParam("sourceExternalId", externalId);
            OkHttpConnector connector = bldr.build();
            connector.execute();
        } else {
            service.onRegister(OkHttpConnector.createErrorResponse());

        }
    }

    /**
     * There is no token check here: the request is always sent, even with a null or empty token.
     * callback and fallback are not run here; both go unchanged to onValidateAutologin.
     */
    public void validateAutologin(String token, final Callable callback, final Callable fallback, final AccountInterfaceService service) {
        OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.autologinValidation"))
                .addParam("token", token)
                .addParam("consumerPointsBalance", "1")
                .addParam("consumerClassification", "1")
                .addParam("consumerAttributes[0]", "nombre")
                .addParam("consumerAttributes[1]", "apellido_1")
                .addParam("consumerAttributes[2]", "idioma_comunicaciones")
                .addParam("consumerAttributes[3]", "fecha_nacimiento")
                .addParam("consumerAttributes[4]", "codigo_postal")
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onValidateAutologin(response, callback, fallback);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onValidateAutologin(response, callback, fallback);
                        return null;
                    }
                });
        // The sixth attribute follows the same language rule as login: "sexoPT" for "pt", "sexo"
        // otherwise.
        bldr.addParam("consumerAttributes[5]", (References.getInstance().getLanguage().equals("pt")) ? "sexoPT" : "sexo");
        OkHttpConnector connector = bldr.build();
        connector.execute();
    }

    /**
     * The request is always sent, with no check on alias. alias and external are echoed back to
     * onRouteAlias so the service knows which request a reply belongs to.
     */
    public void routeAlias(final String alias, final boolean external, final AccountInterfaceService service) {
        OkHttpConnector connector = new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.routeAlias"))
                .addParam("alias", alias)
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onRouteAlias(response, alias, external);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onRouteAlias(response, alias, external);
                        return null;
                    }
                })
                .build();
        connector.execute();
    }

    /**
     * Sends the reminder request with sendPassword=1. A null or empty email gets the local error
     * response instead.
     */
    public void forgotPassword(String email, final AccountInterfaceService service) {
        if (email != null && !email.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.forgotPassword"))
                    .addParam("consumerId", email)
                    .addParam("sendPassword", "1")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onForgotPassword(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onForgotPassword(response);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onForgotPassword(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * The request is always sent, with no check on any argument. Every parameter except the
     * optional phone is added whether or not it is null.
     */
    public void petitionSac(String tipoPeticion, String razonPeticion, String pregunta, String email, String sex, String country, String phone, final AccountInterfaceService service) {
        OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.PetitionSAC"))
                .addParam("categoria", tipoPeticion)
                .addParam("asunto", razonPeticion)
                .addParam("descripcion", pregunta)
                .addParam("correoElectronico", email)
                .addParam("sexo", sex)
                .addParam("pais", country)
                .addParam("idiomaContacto", References.getInstance().getLocaleTag().replaceAll("-", "_"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onPetitionSac(response);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onPetitionSac(response);
                        return null;
                    }
                });
        // Only a null phone omits telefonoMovil. An empty string is still sent.
        if (phone != null) {
            bldr.addParam("telefonoMovil", phone);
        }
        OkHttpConnector connector = bldr.build();
        connector.execute();
    }

    /**
     * A valid token is sent as consumerId. callback and fallback pass through unchanged to
     * onSegments, in both the network and the local-error paths.
     */
    public void getSegments(String token, final Callable callback, final Callable fallback, final AccountInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.segments"))
                    .addParam("consumerId", token)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onSegments(response, callback, fallback);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onSegments(response, callback, fallback);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onSegments(OkHttpConnector.createErrorResponse(), callback, fallback);
        }
    }

    /**
     * Mirrors getSegments with a single callback. The token is sent as consumerId and the result
     * goes to onGenerateAutologin.
     */
    public void generateAutologin(String token, final Callable callback, final AccountInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.autologinGeneration"))
                    .addParam("consumerId", token)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onGenerateAutologin(response, callback);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onGenerateAutologin(response, callback);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onGenerateAutologin(OkHttpConnector.createErrorResponse(), callback);
        }
    }
}
