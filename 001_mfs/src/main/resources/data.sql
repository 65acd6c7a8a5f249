-- Settings read through ConfigurationPropertiesRepository (AbstractCacheService.getValue).
-- The CPS URLs point at the CPS stand-in on this machine; serviceResultBaseUrl at this service.
-- Waits named ...InSeconds for results and DB lookups hold milliseconds (see the getters).
INSERT INTO configuration_properties_v2 (KEY_, VALUE_) VALUES
    ('cpsLegacyPaymentServiceApiUrl', 'http://localhost:8090/legacy'),
    ('cpsWebServiceUrl', 'http://localhost:8090/r5'),
    ('serviceResultBaseUrl', 'http://localhost:8080'),
    ('requestTimeoutInSeconds', '30'),
    ('cpsResultWaitRetries', '10'),
    ('cpsResultWaitInSeconds', '1000'),
    ('dbComWaitRetries', '10'),
    ('dbComWaitInSeconds', '200'),
    ('maxTimeInMilliSecond', '500'),
    ('testCps', 'N'),
    ('displayCompleteTimeLogs', 'N'),
    ('is.show.cps.secure.data.in.logs', 'N'),
    ('cpsCustomerReceiverPartyIdentifierType', '1'),
    ('channelCodeBio', '1'),
    ('cpsLegacyUsername', 'cps-service'),
    ('cpsLegacyPasswordEncrypted', 'ENCRYPTED_PASSWORD_PLACEHOLDER'),
    ('cpsRequestFailedTimeoutMsg', 'CPS did not answer in time'),
    ('cpsRequestFailedMsg', 'CPS request failed'),
    ('cpsRequestResponseFailedMsg', 'CPS sent no data'),
    ('msg.mobilink.due.to.result.time.out', 'CPS result did not arrive in time');
-- R5 Initiator credential (QueryIdentityInformation/V2, QueryCustomerInfo): the built-in default
-- contains '<', which is written into the request XML unescaped.
INSERT INTO configuration_properties_v2 (KEY_, VALUE_) VALUES
    ('cps.merchant.hardcoded.security.credential', 'stand-in-credential');
