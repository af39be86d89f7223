package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;

import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;

public interface MRGSGDPR {

    /**
     * Current version agreement default 1
     */
    int CURRENT_AGREEMENT_DEFAULT_VERSION = 1;

    /**
     * Delegate for callback events
     */
    interface MRGSGDPRDelegate {
        /**
         * Callback event Error show agreement window
         */
        public void errorShowingAgreement();

        /**
         * Callback event User has accepted agreement
         */
        public void userHasAcceptedGDPR(boolean userHasAcceptedGDPR);
    }

    /**
     * Абстрактный фабричный класс
     */
    public abstract class MRGSGDPRFactory {
        static volatile MRGSGDPR sSelf;

        /**
         * Получить объект
         *
         * @return объект MRGSGDPR
         */
        public static MRGSGDPR getMRGSGDPR() {
            if (sSelf == null) {
                sSelf = new MRGSGDPRImpl();
            }
            return sSelf;
        }
    }

    /**
     * Условие: Advertising есть - согласие спрашиваем только у пользователей из стран ЕС или для пользователей,
     * Advertising нет - согласие спрашиваем в любом случае.
     * Например, если задано условие withAdvertising(YES), то для всех устройств с Advertising показываем согласие
     * Если условие onlyEU(YES), то для всех устройств из стран Европы показываем соглашение, но если Advertising false,
     * то соглашение в любом случае показываем
     *
     * @param usageAdvertising TRUE/FALSE показывать для пользователей с Advertising
     */
    void withAdvertising(boolean usageAdvertising);

    /**
     * Условие: согласие спрашиваем только у пользователей из стран ЕС или для пользователей для которых задано условие
     * Advertising есть - согласие спрашиваем только у пользователей из стран ЕС или для пользователей,
     * Advertising нет - согласие спрашиваем в любом случае.
     * Например, если задано условие withAdvertising(YES), то для всех устройств с Advertising показываем согласие
     * Если условие onlyEU(YES), то для всех устройств из стран Европы показываем соглашение, но если Advertising false,
     * то соглашение в любом случае показываем
     *
     * @param onlyEU TRUE/FALSE показывать для пользователей из стран ЕС
     */
    void onlyEU(boolean onlyEU);

    /**
     * Установить обработчик событий объекта MRGSGDPR
     *
     * @param mrgsgdprDelegate объект, который реализует интерфейс MRGSGDPRDelegate
     */
    void setDelegate(MRGSGDPRDelegate mrgsgdprDelegate);

    /**
     * Версия соглашения текуща
     *
     * @param version версия, должна быть больше 0
     */
    void setAgreementVersion(int version);

    /**
     * Версия данного текущего соглашения
     *
     * @return версия соглашения
     */
    int getAgreementVersion();

    /**
     * Версия принятого соглашения пользователем
     *
     * @param context контекст
     * @return версия текущего соглашения
     */
    int getAgreedVersion(Context context);

    /**
     * Показать соглашение пользователя
     *
     * @param activity     текущий активити из которого будет показано окно соглашения
     * @param agreement    строка с текстом соглашения
     * @param agreeVersion версия введенного соглашения, должна быть больше 0 или CURRENT_AGREEMENT_DEFAULT_VERSION.
     */
    void showAgreementAtActivity(Activity activity, String title, String agreement, int agreeVersion);

    /**
     * Показать соглашение пользователя
     *
     * @param activity     текущий активити из которого будет показано окно соглашения
     * @param agreement    InputStream с текстом соглашения
     * @param agreeVersion версия введенного соглашения, должна быть больше 0 или CURRENT_AGREEMENT_DEFAULT_VERSION.
     */
    void showAgreementAtActivity(Activity activity, String title, InputStream agreement, int agreeVersion);

    /**
     * Показать соглашение пользователя используя текст и версию по умолчанию CURRENT_AGREEMENT_DEFAULT_VERSION
     *
     * @param activity текущий активити из которого будет показано окно соглашения
     */
    void showDefaultAgreementAtActivity(Activity activity, String title);
}
