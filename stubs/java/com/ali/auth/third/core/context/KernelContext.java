// Stand-in for the sign-in SDK's kernel (com.ali.auth.third.core.context.KernelContext, outside code).
package com.ali.auth.third.core.context;

import com.ali.auth.third.core.service.impl.CredentialManager;

public class KernelContext {
    public static CredentialManager credentialService = CredentialManager.INSTANCE;
}
