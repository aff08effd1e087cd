/*
 * Sends account and profile requests for one consumer over HTTP and hands each JSON reply to a
 * ProfileInterfaceService callback. Every public method follows the same path: check the consumer
 * id, look up the endpoint in the il_config XML resource, build an OkHttpConnector request with an
 * Accept-Language header from References, add the parameters, then execute it. Updates use
 * parallel indexed keys, so consumerAttributes[k] names the field and consumerValues[k] carries
 * its new value. When the language is "pt", some attribute names switch to their PT variants. The
 * only shared state is the eagerly created singleton, and no method depends on another having run
 * first.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.ProfileInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.ClickPushCallback;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import org.json.JSONObject;

/**
 * Stateless singleton whose methods each build their own request builder, so calls from different
 * screens share nothing but the static instance. Each method reports through exactly one
 * ProfileInterfaceService method. It does so with the server's JSON or, when the consumer id is
 * null or empty, with OkHttpConnector.createErrorResponse() and no request at all.
 */
public class ILProfileApi {

    /**
     * Created eagerly when the class initializes, so getInstance never returns null and needs no
     * locking.
     */
    private static ILProfileApi instance = new ILProfileApi();

    /**
     * Private so the static instance is the only one; callers go through getInstance.
     */
    private ILProfileApi() {
    }

    /**
     * Requests the full profile record by listing every attribute the screen reads as
     * consumerAttributes[0..n-1]. Both the success and error callbacks forward to
     * onAccountDetailsResponse, so the service must tell success from failure by looking at the
     * JSON itself. A null or empty consumerId skips the network and delivers createErrorResponse()
     * to the same method.
     */
    public void fetchAccountDetails(String consumerId, final ProfileInterfaceService profileService) {
        // Default attribute list of 76 names, indices 0 to 75. It is built before the consumerId
        // check, and only a valid id ever reads it. Its order fixes the index each name is sent
        // under, so inserting a name shifts every later index.
        String[] attributes =
            {"nombre", "apellido_1", "sexo", "DNI/NIF", "fecha_nacimiento", "direccion", "num_via",
                    "piso", "puerta", "codigo_postal", "poblacion", "provincia", "telefono_1",
                    "publicidad_GDPR", "idioma_comunicaciones", "miembro_hogar_nombrehijo1",
                    "miembro_hogar_fecha_nac_hijo_1", "miembro_hogar_sexohijo1",
                    "miembro_hogar_nombrehijo2", "miembro_hogar_fecha_nac_hijo_2",
                    "miembro_hogar_sexohijo2", "miembro_hogar_nombrehijo3",
                    "miembro_hogar_fecha_nac_hijo_3", "miembro_hogar_sexohijo3",
                    "miembro_hogar_nombrehijo4", "miembro_hogar_fecha_nac_hijo_4",
                    "miembro_hogar_sexohijo4", "miembro_hogar_nombrehijo5",
                    "miembro_hogar_fecha_nac_hijo_5", "miembro_hogar_sexohijo5",
                    "miembro_hogar_nombrehijo6", "miembro_hogar_fecha_nac_hijo_6",
                    "miembro_hogar_sexohijo6", "miembro_hogar_nombrehijo7",
                    "miembro_hogar_fecha_nac_hijo_7", "miembro_hogar_sexohijo7",
                    "miembro_hogar_nombrehijo8", "miembro_hogar_fecha_nac_hijo_8",
                    "miembro_hogar_sexohijo8", "miembro_hogar_nombrehermano1",
                    "miembro_hogar_fecha_nac_hermano_1", "miembro_hogar_sexohermano1",
                    "miembro_hogar_nombrehermano2", "miembro_hogar_fecha_nac_hermano_2",
                    "miembro_hogar_sexohermano2", "miembro_hogar_nombrehermano3",
                    "miembro_hogar_fecha_nac_hermano_3", "miembro_hogar_sexohermano3",
                    "miembro_hogar_nombrehermano4", "miembro_hogar_fecha_nac_hermano_4",
                    "miembro_hogar_sexohermano4", "miembro_hogar_nombrehermano5",
                    "miembro_hogar_fecha_nac_hermano_5", "miembro_hogar_sexohermano5",
                    "miembro_hogar_nombrehermano6", "miembro_hogar_fecha_nac_hermano_6",
                    "miembro_hogar_sexohermano6", "miembro_hogar_nombrehermano7",
                    "miembro_hogar_fecha_nac_hermano_7", "miembro_hogar_sexohermano7",
                    "miembro_hogar_nombrehermano8", "miembro_hogar_fecha_nac_hermano_8",
                    "miembro_hogar_sexohermano8", "miembro_hogar_nombremadre",
                    "miembro_hogar_fecha_nac_madre", "miembro_hogar_nombrepadre",
                    "miembro_hogar_fecha_nac_padre", "miembro_hogar_nombrepareja",
                    "miembro_hogar_fecha_nac_pareja", "miembro_hogar_sexopareja",
                    "miembro_hogar_nombreotro", "miembro_hogar_fecha_nac_otro", "sexo_otro_fam_hogar",
                    "miembro_hogar_nombreotro2", "miembro_hogar_fecha_nac_otro2", "sexo_otro2_fam_hogar"};

        // Both null and "" count as no consumer. The null test must come first, or equals would
        // throw a NullPointerException on a null id.
        if ((consumerId != null) && (!consumerId.equals(""))) {
            // Portuguese accounts use their own sex and province attributes
            if (References.getInstance().getLanguage().equals("pt")) {
                // Same 76 entries in the same order as the default list, except index 2 (sexoPT)
                // and index 11 (provinciaPT). Any name added to one list has to be added to the
                // other at the same position, or the two languages request different fields under
                // the same index.
                attributes =
                    new String[]{"nombre", "apellido_1", "sexoPT", "DNI/NIF", "fecha_nacimiento", "direccion", "num_via",
                            "piso", "puerta", "codigo_postal", "poblacion", "provinciaPT", "telefono_1",
                            "publicidad_GDPR", "idioma_comunicaciones", "miembro_hogar_nombrehijo1",
                            "miembro_hogar_fecha_nac_hijo_1", "miembro_hogar_sexohijo1",
                            "miembro_hogar_nombrehijo2", "miembro_hogar_fecha_nac_hijo_2",
                            "miembro_hogar_sexohijo2", "miembro_hogar_nombrehijo3",
                            "miembro_hogar_fecha_nac_hijo_3", "miembro_hogar_sexohijo3",
                            "miembro_hogar_nombrehijo4", "miembro_hogar_fecha_nac_hijo_4",
                            "miembro_hogar_sexohijo4", "miembro_hogar_nombrehijo5",
                            "miembro_hogar_fecha_nac_hijo_5", "miembro_hogar_sexohijo5",
                            "miembro_hogar_nombrehijo6", "miembro_hogar_fecha_nac_hijo_6",
                            "miembro_hogar_sexohijo6", "miembro_hogar_nombrehijo7",
                            "miembro_hogar_fecha_nac_hijo_7", "miembro_hogar_sexohijo7",
                            "miembro_hogar_nombrehijo8", "miembro_hogar_fecha_nac_hijo_8",
                            "miembro_hogar_sexohijo8", "miembro_hogar_nombrehermano1",
                            "miembro_hogar_fecha_nac_hermano_1", "miembro_hogar_sexohermano1",
                            "miembro_hogar_nombrehermano2", "miembro_hogar_fecha_nac_hermano_2",
                            "miembro_hogar_sexohermano2", "miembro_hogar_nombrehermano3",
                            "miembro_hogar_fecha_nac_hermano_3", "miembro_hogar_sexohermano3",
                            "miembro_hogar_nombrehermano4", "miembro_hogar_fecha_nac_hermano_4",
                            "miembro_hogar_sexohermano4", "miembro_hogar_nombrehermano5",
                            "miembro_hogar_fecha_nac_hermano_5", "miembro_hogar_sexohermano5",
                            "miembro_hogar_nombrehermano6", "miembro_hogar_fecha_nac_hermano_6",
                            "miembro_hogar_sexohermano6", "miembro_hogar_nombrehermano7",
                            "miembro_hogar_fecha_nac_hermano_7", "miembro_hogar_sexohermano7",
                            "miembro_hogar_nombrehermano8", "miembro_hogar_fecha_nac_hermano_8",
                            "miembro_hogar_sexohermano8", "miembro_hogar_nombremadre",
                            "miembro_hogar_fecha_nac_madre", "miembro_hogar_nombrepadre",
                            "miembro_hogar_fecha_nac_padre", "miembro_hogar_nombrepareja",
                            "miembro_hogar_fecha_nac_pareja", "miembro_hogar_sexopareja",
                            "miembro_hogar_nombreotro", "miembro_hogar_fecha_nac_otro", "sexo_otro_fam_hogar",
                            "miembro_hogar_nombreotro2", "miembro_hogar_fecha_nac_otro2", "sexo_otro2_fam_hogar"};
            }
            // Reads the endpoint for this call from il_config under "actions.account.getDetails";
            // nothing here checks that the key exists.
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.getDetails");

            // consumerId and the locale tag are set here. The attribute parameters are added
            // afterwards by the loop, before build() turns the builder into a request.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // Success path: the raw JSON goes straight to the service with no
                            // parsing here.
                            profileService.onAccountDetailsResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // Error path calls the same service method as success, so the service
                            // receives one call either way.
                            profileService.onAccountDetailsResponse(response);
                            return null;
                        }
                    });

            // Numbers each attribute by its array position, so the first key is
            // consumerAttributes[0]=nombre and the last is
            // consumerAttributes[75]=sexo_otro2_fam_hogar.
            for (int i = 0; i < attributes.length; i++) {
                builder.addParam("consumerAttributes[" + i + "]", attributes[i]);
            }
            // Sends the request only after every attribute has been added. Adding parameters after
            // build() would not reach this request.
            builder.build().execute();
        } else {
            // Invalid id: the service is called here directly with a locally made error object,
            // and the network is never touched.
            profileService.onAccountDetailsResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Writes six personal fields in one modifyDetails request, indices 0 to 5 pairing attribute
     * names with the given values. The email parameter is accepted but not placed in the request.
     * Both callbacks and the invalid-id path report to onPersonalDetailsUpdatedResponse.
     */
    public void updatePersonalDetails(String consumerId, String name, String surName, String email,
            String sex, String phone, String dni, String birthDate, final ProfileInterfaceService profileService) {

        // Same null-then-empty id guard as every other method, so the order of the two tests
        // matters for a null id.
        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            // Indices 0 to 4 are fixed here: nombre gets name, apellido_1 surName, telefono_1
            // phone, DNI/NIF dni and fecha_nacimiento birthDate. Index 5 is left for the
            // language-dependent sex attribute below, so a new field must use index 6 or higher.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action)
                    .addParam("consumerId", consumerId)
                    .addParam("consumerAttributes[0]", "nombre")
                    .addParam("consumerAttributes[1]", "apellido_1")
                    .addParam("consumerAttributes[2]", "telefono_1")
                    .addParam("consumerAttributes[3]", "DNI/NIF")
                    .addParam("consumerAttributes[4]", "fecha_nacimiento")
                    .addParam("consumerValues[0]", name)
                    .addParam("consumerValues[1]", surName)
                    .addParam("consumerValues[2]", phone)
                    .addParam("consumerValues[3]", dni)
                    .addParam("consumerValues[4]", birthDate)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPersonalDetailsUpdatedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPersonalDetailsUpdatedResponse(response);
                            return null;
                        }
                    });

            // The sex attribute name depends on language. With "pt" the request carries
            // consumerAttributes[5]=sexoPT; with any other language it carries sexo. The sex value
            // goes into consumerValues[5] either way, and each branch builds and sends the request
            // itself.
            if (References.getInstance().getLanguage().equals("pt")) {
                builder.addParam("consumerAttributes[5]", "sexoPT").addParam("consumerValues[5]", sex).build()
                    .execute();
            } else {
                // Non-"pt" branch, which includes any language string other than exactly "pt",
                // since equals is case-sensitive.
                builder.addParam("consumerAttributes[5]", "sexo").addParam("consumerValues[5]", sex).build().execute();
            }

        } else {
            // Invalid id: the error object goes to the same callback the network reply would use.
            profileService.onPersonalDetailsUpdatedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Writes one household member's name, birth date and, where the member has one, sex.
     * memberType picks which attribute names go under indices 0 to 2, and value1 to value3 fill
     * the matching consumerValues. memberType must not be null, because the first equals call on
     * it would throw. This method and updateHouseholdMemberValues send the same requests and
     * differ only in the service callback they report to.
     */
    public void updateHouseholdMemberFields(String consumerId, String memberType, String value1, String value2,
            String value3, final ProfileInterfaceService profileService) {

        // A bad consumer id is reported through onHouseholdMemberFieldsUpdatedResponse without
        // checking memberType at all.
        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            // Common part of the request. The member-specific attribute and value parameters are
            // added after the branch below, so the callbacks are already in place before anything
            // is sent.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onHouseholdMemberFieldsUpdatedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onHouseholdMemberFieldsUpdatedResponse(response);
                            return null;
                        }
                    });

            // Holds the attribute that receives value3. Every branch that falls through to the
            // shared tail assigns it, which Java's definite-assignment check requires.
            String value3Attribute;
            // The matches are exact and case-sensitive, for example "HIJO1" but not "hijo1". Each
            // HIJOn and HERMANOn branch puts the numbered name and birth-date attributes at
            // indices 0 and 1 and picks the numbered sex attribute for index 2.
            if (memberType.equals("HIJO1")) {
                value3Attribute = "miembro_hogar_sexohijo1";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo1").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_1");

            } else if (memberType.equals("HIJO2")) {
                value3Attribute = "miembro_hogar_sexohijo2";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo2").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_2");

            } else if (memberType.equals("HIJO3")) {
                value3Attribute = "miembro_hogar_sexohijo3";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo3").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_3");

            } else if (memberType.equals("HIJO4")) {
                value3Attribute = "miembro_hogar_sexohijo4";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo4").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_4");

            } else if (memberType.equals("HIJO5")) {
                value3Attribute = "miembro_hogar_sexohijo5";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo5").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_5");

            } else if (memberType.equals("HIJO6")) {
                value3Attribute = "miembro_hogar_sexohijo6";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo6").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_6");

            } else if (memberType.equals("HIJO7")) {
                value3Attribute = "miembro_hogar_sexohijo7";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo7").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_7");

            } else if (memberType.equals("HIJO8")) {
                value3Attribute = "miembro_hogar_sexohijo8";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo8").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_8");

            } else if (memberType.equals("HERMANO1")) {
                value3Attribute = "miembro_hogar_sexohermano1";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano1")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_1");

            } else if (memberType.equals("HERMANO2")) {
                value3Attribute = "miembro_hogar_sexohermano2";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano2")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_2");

            } else if (memberType.equals("HERMANO3")) {
                value3Attribute = "miembro_hogar_sexohermano3";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano3")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_3");

            } else if (memberType.equals("HERMANO4")) {
                value3Attribute = "miembro_hogar_sexohermano4";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano4")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_4");

            } else if (memberType.equals("HERMANO5")) {
                value3Attribute = "miembro_hogar_sexohermano5";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano5")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_5");

            } else if (memberType.equals("HERMANO6")) {
                value3Attribute = "miembro_hogar_sexohermano6";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano6")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_6");

            } else if (memberType.equals("HERMANO7")) {
                value3Attribute = "miembro_hogar_sexohermano7";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano7")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_7");

            } else if (memberType.equals("HERMANO8")) {
                value3Attribute = "miembro_hogar_sexohermano8";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano8")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_8");

            } else if (memberType.equals("MADRE")) {
                // Parents have no sex attribute, only name and birth date
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombremadre").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_madre");

                // Only two values are paired here, and value3 is ignored for this member type.
                builder.addParam("consumerValues[0]", value1);
                builder.addParam("consumerValues[1]", value2);
                builder.build().execute();

                // Returns early because the request is already sent. Falling through would reach
                // the shared tail, where value3Attribute is unassigned for this branch.
                return;
            } else if (memberType.equals("PADRE")) {
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrepadre").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_padre");

                builder.addParam("consumerValues[0]", value1);
                builder.addParam("consumerValues[1]", value2);
                builder.build().execute();

                // Same early return as the MADRE branch, for the same reason.
                return;
            } else if (memberType.equals("PAREJA")) {
                value3Attribute = "miembro_hogar_sexopareja";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrepareja").addParam(
                    "consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_pareja");
            } else if (memberType.equals("OTRO1")) {
                // OTRO1 uses a sex attribute with a different naming pattern from the
                // miembro_hogar_ ones, taken from the default fetch list.
                value3Attribute = "sexo_otro_fam_hogar";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombreotro").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_otro");
            } else {
                // Catch-all branch. Any memberType that matched nothing above, such as "OTRO2", a
                // lowercase "hijo1" or an empty string, writes to the second otro slot
                // (miembro_hogar_nombreotro2, miembro_hogar_fecha_nac_otro2,
                // sexo_otro2_fam_hogar).
                value3Attribute = "sexo_otro2_fam_hogar";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombreotro2")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_otro2");
            }

            // Shared tail for three-field members. For "PAREJA" the request ends up as
            // [0]=miembro_hogar_nombrepareja/value1, [1]=miembro_hogar_fecha_nac_pareja/value2 and
            // [2]=miembro_hogar_sexopareja/value3.
            builder.addParam("consumerAttributes[2]", value3Attribute);
            builder.addParam("consumerValues[0]", value1);
            builder.addParam("consumerValues[1]", value2);
            builder.addParam("consumerValues[2]", value3);
            builder.build().execute();
        } else {
            // Invalid id: the error object goes to the same callback the request would use.
            profileService.onHouseholdMemberFieldsUpdatedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Same request as updateHouseholdMemberFields, built by choosing three attribute names first
     * and adding them in one place, then reported through onHouseholdMemberValuesUpdatedResponse.
     * memberType must be non-null for the equals chain.
     */
    public void updateHouseholdMemberValues(String consumerId, String memberType, String value1, String value2,
            String value3, final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onHouseholdMemberValuesUpdatedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onHouseholdMemberValuesUpdatedResponse(response);
                            return null;
                        }
                    });

            // These three are assigned by the branches below. MADRE and PADRE leave
            // value3Attribute unset and send on their own, so only branches that assign all three
            // reach the shared code at the end.
            String value3Attribute;
            String attribute1;
            String attribute2;

            // Exact, case-sensitive matches. For example "HERMANO2" sets attribute1 to
            // miembro_hogar_nombrehermano2, attribute2 to miembro_hogar_fecha_nac_hermano_2 and
            // value3Attribute to miembro_hogar_sexohermano2.
            if (memberType.equals("HIJO1")) {
                value3Attribute = "miembro_hogar_sexohijo1";
                attribute1 = "miembro_hogar_nombrehijo1";
                attribute2 = "miembro_hogar_fecha_nac_hijo_1";
            } else if (memberType.equals("HIJO2")) {
                value3Attribute = "miembro_hogar_sexohijo2";
                attribute1 = "miembro_hogar_nombrehijo2";
                attribute2 = "miembro_hogar_fecha_nac_hijo_2";
            } else if (memberType.equals("HIJO3")) {
                value3Attribute = "miembro_hogar_sexohijo3";
                attribute1 = "miembro_hogar_nombrehijo3";
                attribute2 = "miembro_hogar_fecha_nac_hijo_3";
            } else if (memberType.equals("HIJO4")) {
                value3Attribute = "miembro_hogar_sexohijo4";
                attribute1 = "miembro_hogar_nombrehijo4";
                attribute2 = "miembro_hogar_fecha_nac_hijo_4";
            } else if (memberType.equals("HIJO5")) {
                value3Attribute = "miembro_hogar_sexohijo5";
                attribute1 = "miembro_hogar_nombrehijo5";
                attribute2 = "miembro_hogar_fecha_nac_hijo_5";
            } else if (memberType.equals("HIJO6")) {
                value3Attribute = "miembro_hogar_sexohijo6";
                attribute1 = "miembro_hogar_nombrehijo6";
                attribute2 = "miembro_hogar_fecha_nac_hijo_6";
            } else if (memberType.equals("HIJO7")) {
                value3Attribute = "miembro_hogar_sexohijo7";
                attribute1 = "miembro_hogar_nombrehijo7";
                attribute2 = "miembro_hogar_fecha_nac_hijo_7";
            } else if (memberType.equals("HIJO8")) {
                value3Attribute = "miembro_hogar_sexohijo8";
                attribute1 = "miembro_hogar_nombrehijo8";
                attribute2 = "miembro_hogar_fecha_nac_hijo_8";
            } else if (memberType.equals("HERMANO1")) {
                value3Attribute = "miembro_hogar_sexohermano1";
                attribute1 = "miembro_hogar_nombrehermano1";
                attribute2 = "miembro_hogar_fecha_nac_hermano_1";
            } else if (memberType.equals("HERMANO2")) {
                value3Attribute = "miembro_hogar_sexohermano2";
                attribute1 = "miembro_hogar_nombrehermano2";
                attribute2 = "miembro_hogar_fecha_nac_hermano_2";
            } else if (memberType.equals("HERMANO3")) {
                value3Attribute = "miembro_hogar_sexohermano3";
                attribute1 = "miembro_hogar_nombrehermano3";
                attribute2 = "miembro_hogar_fecha_nac_hermano_3";
            } else if (memberType.equals("HERMANO4")) {
                value3Attribute = "miembro_hogar_sexohermano4";
                attribute1 = "miembro_hogar_nombrehermano4";
                attribute2 = "miembro_hogar_fecha_nac_hermano_4";
            } else if (memberType.equals("HERMANO5")) {
                value3Attribute = "miembro_hogar_sexohermano5";
                attribute1 = "miembro_hogar_nombrehermano5";
                attribute2 = "miembro_hogar_fecha_nac_hermano_5";
            } else if (memberType.equals("HERMANO6")) {
                value3Attribute = "miembro_hogar_sexohermano6";
                attribute1 = "miembro_hogar_nombrehermano6";
                attribute2 = "miembro_hogar_fecha_nac_hermano_6";
            } else if (memberType.equals("HERMANO7")) {
                value3Attribute = "miembro_hogar_sexohermano7";
                attribute1 = "miembro_hogar_nombrehermano7";
                attribute2 = "miembro_hogar_fecha_nac_hermano_7";
            } else if (memberType.equals("HERMANO8")) {
                value3Attribute = "miembro_hogar_sexohermano8";
                attribute1 = "miembro_hogar_nombrehermano8";
                attribute2 = "miembro_hogar_fecha_nac_hermano_8";
            } else if (memberType.equals("MADRE")) {
                // Parents have no sex attribute, only name and birth date
                attribute1 = "miembro_hogar_nombremadre";
                attribute2 = "miembro_hogar_fecha_nac_madre";

                // Two-pair request for this member type; value3 is not sent.
                builder.addParam("consumerAttributes[0]", attribute1).addParam("consumerAttributes[1]", attribute2);
                builder.addParam("consumerValues[0]", value1);
                builder.addParam("consumerValues[1]", value2);
                builder.build().execute();
                // The early return keeps the code from reaching the shared send with
                // value3Attribute unassigned, which the compiler would reject.
                return;
            } else if (memberType.equals("PADRE")) {
                attribute1 = "miembro_hogar_nombrepadre";
                attribute2 = "miembro_hogar_fecha_nac_padre";

                builder.addParam("consumerAttributes[0]", attribute1).addParam("consumerAttributes[1]", attribute2);
                builder.addParam("consumerValues[0]", value1);
                builder.addParam("consumerValues[1]", value2);
                builder.build().execute();
                // Same early return as MADRE, after sending the two-pair request.
                return;
            } else if (memberType.equals("PAREJA")) {
                value3Attribute = "miembro_hogar_sexopareja";
                attribute1 = "miembro_hogar_nombrepareja";
                attribute2 = "miembro_hogar_fecha_nac_pareja";
            } else if (memberType.equals("OTRO1")) {
                value3Attribute = "sexo_otro_fam_hogar";
                attribute1 = "miembro_hogar_nombreotro";
                attribute2 = "miembro_hogar_fecha_nac_otro";
            } else {
                // Fallback for any unmatched memberType: the request writes the second otro slot
                // instead of failing.
                value3Attribute = "sexo_otro2_fam_hogar";
                attribute1 = "miembro_hogar_nombreotro2";
                attribute2 = "miembro_hogar_fecha_nac_otro2";
            }

            // Shared send for three-field members. The indices 0, 1 and 2 tie each attribute to
            // value1, value2 and value3 in that order.
            builder.addParam("consumerAttributes[0]", attribute1).addParam("consumerAttributes[1]", attribute2)
                .addParam("consumerAttributes[2]", value3Attribute);
            builder.addParam("consumerValues[0]", value1);
            builder.addParam("consumerValues[1]", value2);
            builder.addParam("consumerValues[2]", value3);
            builder.build().execute();
        } else {
            // A bad consumer id skips the branch above, so memberType may even be null on this
            // path.
            profileService.onHouseholdMemberValuesUpdatedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Writes the seven address fields at indices 0 to 6. The values are added before the attribute
     * names, and pairing depends only on the shared index, not on the order of the addParam calls.
     * Reports through onAddressUpdatedResponse on every path.
     */
    public void updateAddress(String consumerId, String address, String number, String floor, String door,
            String zp, String location, String province, final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            // For "pt" the province is upper-cased before sending, so province must be non-null in
            // that case.
            if (References.getInstance().getLanguage().equals("pt")) {
                // String.toUpperCase() uses the device's default locale, so "lisboa" becomes
                // "LISBOA" on most locales. A locale with special casing rules could produce
                // different letters.
                province = province.toUpperCase();
            }

            // consumerValues[0..6] hold address, number, floor, door, zp, location and province.
            // The chained attributes give names for indices 0 to 5, and index 6 is named below
            // according to language.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action)
                    .addParam("consumerId", consumerId)
                    .addParam("consumerValues[0]", address)
                    .addParam("consumerValues[1]", number)
                    .addParam("consumerValues[2]", floor)
                    .addParam("consumerValues[3]", door)
                    .addParam("consumerValues[4]", zp)
                    .addParam("consumerValues[5]", location)
                    .addParam("consumerValues[6]", province)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAddressUpdatedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAddressUpdatedResponse(response);
                            return null;
                        }
                    }).addParam("consumerAttributes[0]", "direccion").addParam("consumerAttributes[1]", "num_via").addParam("consumerAttributes[2]", "piso").addParam("consumerAttributes[3]", "puerta").addParam("consumerAttributes[4]", "codigo_postal").addParam("consumerAttributes[5]", "poblacion");

            // Index 6 is provinciaPT for "pt" and provincia otherwise, matching the names the "pt"
            // and default lists in fetchAccountDetails use at index 11.
            if (References.getInstance().getLanguage().equals("pt")) {
                builder.addParam("consumerAttributes[6]", "provinciaPT");
            } else {
                builder.addParam("consumerAttributes[6]", "provincia");
            }

            // Sent only after the index-6 attribute is set, so every value has a name when the
            // request goes out.
            builder.build().execute();
        } else {
            // Invalid id: the error object goes straight to onAddressUpdatedResponse.
            profileService.onAddressUpdatedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Sends the new password under the consumerPassword parameter to the modifyPassword endpoint.
     * No local checks are made on it, so an empty or null password is passed through as given.
     * Both callbacks report to onPasswordChangedResponse.
     */
    public void changePassword(String consumerId, String password, final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyPassword");

            // Only the id, the password and the language header are sent, with no attribute/value
            // pairs.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addParam("consumerPassword", password)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPasswordChangedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPasswordChangedResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            // Invalid id: the error object goes to the same password callback.
            profileService.onPasswordChangedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Posts a pincode for the consumer to the pincodeAssign endpoint. The same endpoint is used by
     * assignPincodeImage, but this method reports to onPincodeAssignedResponse.
     */
    public void verifyPincode(String consumerId, String pincode, final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.pincodeAssign");

            // Both pincode and consumerId are added as given, and no format or length check is
            // made here.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addParam("pincode", pincode).addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPincodeAssignedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPincodeAssignedResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            profileService.onPincodeAssignedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Assigns an image id through the pincodeAssign endpoint, adding the pincode only when one is
     * given. pinCode must be non-null, because equals is called on it.
     */
    public void assignPincodeImage(String consumerId, String imagePincodeId, String pinCode,
            final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.pincodeAssign");

            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPincodeImageAssignedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onPincodeImageAssignedResponse(response);
                            return null;
                        }
                    });

            // An empty pinCode leaves the pincode parameter out, so the request carries only
            // consumerId and pincodeImage. A non-empty one such as "1234" adds pincode=1234 as
            // well.
            if (!pinCode.equals("")){
                builder.addParam("pincode", pinCode);
            }

            // pincodeImage is added last in the chain and sent whether or not a pincode was
            // included.
            builder.addParam("pincodeImage", imagePincodeId).build().execute();
        } else {
            profileService.onPincodeAssignedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Writes two consent-related attributes in one modifyDetails request. publicidad_GDPR is
     * paired with publicidadGDPR at index 0, and idioma_comunicaciones with emailConsent at index
     * 1. telPublicidad is not placed in the request.
     */
    public void updateGdprConsent(String consumerId, String publicidadGDPR, String telPublicidad, String emailConsent,
            final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            // Both pairs are fixed, so this request always carries exactly two attributes.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action)
                    .addParam("consumerId", consumerId)
                    .addParam("consumerAttributes[0]", "publicidad_GDPR")
                    .addParam("consumerAttributes[1]", "idioma_comunicaciones")
                    .addParam("consumerValues[0]", publicidadGDPR)
                    .addParam("consumerValues[1]", emailConsent)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onGdprConsentUpdatedResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onGdprConsentUpdatedResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            // Invalid id: reported through onGdprConsentUpdatedResponse with the local error
            // object.
            profileService.onGdprConsentUpdatedResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Clears one household member by sending empty strings for its attributes, using the same
     * memberType mapping as the update methods. memberType is also passed back in every callback
     * so the service knows which slot the reply belongs to. It must be non-null for the equals
     * chain.
     */
    public void updateHouseholdMember(String consumerId, String memberType,
            final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails");

            // The anonymous callbacks read memberType, which compiles because the parameter is
            // never reassigned and so is effectively final.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // On success and on error alike, the reply and the memberType given by
                            // the caller go to onHouseholdMemberClearedResponse.
                            profileService.onHouseholdMemberClearedResponse(response, memberType);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onHouseholdMemberClearedResponse(response, memberType);
                            return null;
                        }
                    });

            String attribute3;
            // Same exact, case-sensitive mapping as the update methods. For example "HIJO4" clears
            // miembro_hogar_nombrehijo4, miembro_hogar_fecha_nac_hijo_4 and
            // miembro_hogar_sexohijo4.
            if (memberType.equals("HIJO1")) {
                attribute3 = "miembro_hogar_sexohijo1";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo1").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_1");

            } else if (memberType.equals("HIJO2")) {
                attribute3 = "miembro_hogar_sexohijo2";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo2").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_2");

            } else if (memberType.equals("HIJO3")) {
                attribute3 = "miembro_hogar_sexohijo3";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo3").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_3");

            } else if (memberType.equals("HIJO4")) {
                attribute3 = "miembro_hogar_sexohijo4";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo4").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_4");

            } else if (memberType.equals("HIJO5")) {
                attribute3 = "miembro_hogar_sexohijo5";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo5").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_5");

            } else if (memberType.equals("HIJO6")) {
                attribute3 = "miembro_hogar_sexohijo6";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo6").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_6");

            } else if (memberType.equals("HIJO7")) {
                attribute3 = "miembro_hogar_sexohijo7";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo7").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_7");

            } else if (memberType.equals("HIJO8")) {
                attribute3 = "miembro_hogar_sexohijo8";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehijo8").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_hijo_8");

            } else if (memberType.equals("HERMANO1")) {
                attribute3 = "miembro_hogar_sexohermano1";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano1")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_1");

            } else if (memberType.equals("HERMANO2")) {
                attribute3 = "miembro_hogar_sexohermano2";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano2")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_2");

            } else if (memberType.equals("HERMANO3")) {
                attribute3 = "miembro_hogar_sexohermano3";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano3")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_3");

            } else if (memberType.equals("HERMANO4")) {
                attribute3 = "miembro_hogar_sexohermano4";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano4")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_4");

            } else if (memberType.equals("HERMANO5")) {
                attribute3 = "miembro_hogar_sexohermano5";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano5")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_5");

            } else if (memberType.equals("HERMANO6")) {
                attribute3 = "miembro_hogar_sexohermano6";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano6")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_6");

            } else if (memberType.equals("HERMANO7")) {
                attribute3 = "miembro_hogar_sexohermano7";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano7")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_7");

            } else if (memberType.equals("HERMANO8")) {
                attribute3 = "miembro_hogar_sexohermano8";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrehermano8")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_hermano_8");

            } else if (memberType.equals("MADRE")) {
                // Parents have no sex attribute; only name and birth date are cleared
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombremadre").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_madre");

                // Empty strings are the values sent to clear the two fields.
                builder.addParam("consumerValues[0]", "");
                builder.addParam("consumerValues[1]", "");
                builder.build().execute();
                // Early return keeps the request from reaching the shared tail, where attribute3
                // is unassigned for this branch.
                return;

            } else if (memberType.equals("PADRE")) {
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrepadre").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_padre");

                builder.addParam("consumerValues[0]", "");
                builder.addParam("consumerValues[1]", "");
                builder.build().execute();
                // Same early return as MADRE after clearing the two fields.
                return;

            } else if (memberType.equals("PAREJA")) {
                attribute3 = "miembro_hogar_sexopareja";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombrepareja").addParam(
                    "consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_pareja");
            } else if (memberType.equals("OTRO1")) {
                attribute3 = "sexo_otro_fam_hogar";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombreotro").addParam("consumerAttributes[1]",
                    "miembro_hogar_fecha_nac_otro");
            } else {
                // Any unmatched memberType clears the second otro slot, and that same memberType
                // string is still echoed back to the callback.
                attribute3 = "sexo_otro2_fam_hogar";
                builder.addParam("consumerAttributes[0]", "miembro_hogar_nombreotro2")
                    .addParam("consumerAttributes[1]", "miembro_hogar_fecha_nac_otro2");
            }

            // Three empty values at indices 0 to 2 clear name, birth date and the sex attribute
            // chosen above.
            builder.addParam("consumerAttributes[2]", attribute3).addParam("consumerValues[0]", "")
                .addParam("consumerValues[1]", "").addParam("consumerValues[2]", "");
            builder.build().execute();
        } else {
            // The error path also passes memberType, so the service can match the failure to the
            // member it tried to clear.
            profileService.onHouseholdMemberClearedResponse(OkHttpConnector.createErrorResponse(), memberType);
        }
    }

    public void fetchAllOrders(String customerId, String page, final ProfileInterfaceService profileService) {

        if ((customerId != null) && (!customerId.equals(""))) {
            // Read and parsed on every call. A value that is not an integer throws
            // NumberFormatException here, before any request is built and without calling the
            // service.
            int offset =
                Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.orders");

            // page is sent unchanged as a string. offset + "" turns the parsed int back into text,
            // so a config value of "20" is sent as offset=20.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", customerId)
                    .addParam("page", page).addParam("type", "Todos").addParam("offset", offset + "")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAllOrdersResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAllOrdersResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            // Invalid customerId: onAllOrdersResponse receives the local error object.
            profileService.onAllOrdersResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Same paged orders request with type "Regalo", reported through onGiftOrdersResponse.
     */
    public void fetchGiftOrders(String customerId, String page, final ProfileInterfaceService profileService) {

        if ((customerId != null) && (!customerId.equals(""))) {
            int offset =
                Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.orders");

            // The parameters match fetchAllOrders except for the type value.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", customerId)
                    .addParam("page", page).addParam("type", "Regalo").addParam("offset", offset + "")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onGiftOrdersResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onGiftOrdersResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            profileService.onGiftOrdersResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Same paged orders request with type "Cupon", reported through onCouponOrdersResponse.
     */
    public void fetchCouponOrders(String customerId, String page, final ProfileInterfaceService profileService) {

        if ((customerId != null) && (!customerId.equals(""))) {
            int offset =
                Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.orders");

            // The parameters match the other order fetches except for the type value.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", customerId)
                    .addParam("page", page).addParam("type", "Cupon").addParam("offset", offset + "")
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onCouponOrdersResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onCouponOrdersResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            profileService.onCouponOrdersResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Reports a push-related action by sending literalPush to the clickPush endpoint.
     * clickPushCallback is not used here; it is handed to the service unchanged on success, on
     * error and on an invalid id.
     */
    public void sendClickPush(String consumerId, String literalPush, final ClickPushCallback clickPushCallback,
            final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.clickPush");

            // literalPush is sent as given, with no null or empty check.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addParam("literalPush", literalPush)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            // Both reply paths pass the same clickPushCallback, so the service
                            // decides how to notify the caller.
                            profileService.onClickPushResponse(response, clickPushCallback);
                            return null;
                        }

                    }).setErrorCallback(new OkHttpCallback() {

                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onClickPushResponse(response, clickPushCallback);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            // Invalid id: the callback is still forwarded, along with the local error object.
            profileService.onClickPushResponse(OkHttpConnector.createErrorResponse(), clickPushCallback);
        }
    }

    /**
     * Fetches the consumer's balance from the balance endpoint and reports every outcome through
     * onAccountBalanceResponse.
     */
    public void fetchAccountBalance(String consumerId, final ProfileInterfaceService profileService) {

        if ((consumerId != null) && (!consumerId.equals(""))) {
            String action =
                ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.balance");

            // Sends only the consumer id and the language header, with no body parameters.
            OkHttpConnector.Builder builder =
                new OkHttpConnector.Builder().setAction(action).addParam("consumerId", consumerId)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAccountBalanceResponse(response);
                            return null;
                        }
                    }).setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            profileService.onAccountBalanceResponse(response);
                            return null;
                        }
                    });

            builder.build().execute();
        } else {
            profileService.onAccountBalanceResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Returns the single instance created during class initialization.
     */
    public static ILProfileApi getInstance() {
        return instance;
    }

}
