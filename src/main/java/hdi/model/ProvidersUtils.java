/*
 * Finds providers by entity role, looking first on a service line and then on its claim, and picks
 * a default identification type for a provider. Each single-result lookup returns the first match
 * in collection order, or null when there is none.
 */
package hdi.model;

import hdi.model.claim.ClaimTransaction;
import hdi.model.enumtype.IdentificationType;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProvidersUtils {

    /**
     * serviceLine must not be null because its providers are read directly; claim may be null, and
     * then only the line is searched.
     */
    public static OrgOrPerson findLineOrClaimProvider(EntityRole entityRole, ServiceLine serviceLine, ClaimTransaction claim) {
        OrgOrPerson provider = findProvider(entityRole, serviceLine.providers());
        if (provider == null) {
            provider = findClaimProvider(entityRole, claim);
        }
        return provider;
    }

    public static OrgOrPerson findClaimProvider(EntityRole entityRole, ClaimTransaction claim) {
        if (claim == null) {
            return null;
        }
        return findProvider(entityRole, claim.providers());
    }

    public static OrgOrPerson findProvider(EntityRole entityRole, Collection<? extends OrgOrPerson> providers) {
        if (providers == null) {
            return null;
        }
        for (OrgOrPerson orgOrPerson : providers) {
            // Roles are enum constants, so identity comparison is enough; a null entityRole
            // argument matches providers that have no role.
            if (orgOrPerson.entityRole() == entityRole) {
                return orgOrPerson;
            }
        }
        return null;
    }

    /**
     * Unlike findClaimProvider, claim must not be null here; every match is returned, and the
     * result is an empty list when nothing matches.
     */
    public static List<OrgOrPerson> findClaimProviders(EntityRole entityRole, ClaimTransaction claim) {
        List<OrgOrPerson> providers = new ArrayList<>();
        if (claim.providers() != null) {
            for (OrgOrPerson orgOrPerson : claim.providers()) {
                if (orgOrPerson.entityRole() == entityRole) {
                    providers.add(orgOrPerson);
                }
            }
        }
        return providers;
    }

    /**
     * Returns NPI only for a provider role other than pickup address or drop-off location that
     * also has an identifier; every other case returns null.
     */
    public static IdentificationType defaultProviderIdentificationType(OrgOrPerson provider) {
        IdentificationType defaultIdentificationType = null;
        if (provider.entityRole() != null) {
            if (provider.entityRole().isProvider()) { 
                if (!provider.entityRole().oneOf(EntityRole.PICKUP_ADDRESS, EntityRole.DROP_OFF_LOCATION)) { 
                    if (provider.identifier() != null) { 
                        defaultIdentificationType = IdentificationType.NPI;
                    }
                }
            }
        }
        return defaultIdentificationType;
    }
}
